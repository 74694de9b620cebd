/*
 * Stores the config JSON from the config fetch thread in settings when the event is 1. Other
 * events leave settings unchanged.
 */
package net.norlalin.keiko;

import net.norlalin.keiko.lib.EventSink;

import org.json.JSONObject;

class SettingsCallback extends EventSink {
    final AppController controller;

    SettingsCallback(AppController controller) {
        this.controller = controller;
    }

    @Override
    public void onEventWithData(int event, Object data) {
        if (event == 1) controller.settings.setConfig((JSONObject) data);
    }
}
