/*
 * Stores each battery broadcast intent on the shared AppController, replacing the previous one, so
 * other code can read the newest battery state.
 */
package net.norlalin.keiko;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the last battery broadcast for the reader's battery icon.
 */
class BatteryReceiver extends BroadcastReceiver {
    final AppController controller;

    BatteryReceiver(AppController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        controller.batteryIntent = intent;
    }
}
