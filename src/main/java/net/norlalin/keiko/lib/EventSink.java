/*
 * Base event receiver with empty callbacks for an event id, given alone or with data.
 */
package net.norlalin.keiko.lib;

public class EventSink {
    public void onEventId(int eventId) {
    }

    public void onEventWithData(int eventId, Object data) {
    }
}
