/*
 * Broadcast receiver for the main activity that counts deliveries and refreshes the home page view
 * from the third one on. The count belongs to this instance, so a new receiver starts again at
 * zero.
 */
package net.norlalin.keiko;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RepeatReceiveCounter extends BroadcastReceiver {
    final MainActivity activity;
    private int count = 0;

    RepeatReceiveCounter(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The first two broadcasts are ignored
        if (this.count > 1) {
            this.activity.controller.mainPage.homePageView.refresh();
        }
        this.count++;
    }
}
