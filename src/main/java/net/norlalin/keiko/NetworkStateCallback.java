/*
 * Receives results of the silent APK download. Events 1, -1, -2 and -3 clear updating and show the
 * update dialog on the UI thread, and other events do nothing. onEventId forwards with null data.
 */
package net.norlalin.keiko;

import net.norlalin.keiko.lib.EventSink;

class NetworkStateCallback extends EventSink {
    final AppController controller;

    NetworkStateCallback(AppController controller) {
        this.controller = controller;
    }

    @Override
    public void onEventId(int event) {
        onEventWithData(event, null);
    }

    @Override
    public void onEventWithData(int event, Object data) {
        switch (event) {
            case -1:
            case -2:
            case -3:
            case 1:
                controller.updating = false;
                controller.activity.runOnUiThread(new RefreshTask(this));
            default:
        }
    }
}
