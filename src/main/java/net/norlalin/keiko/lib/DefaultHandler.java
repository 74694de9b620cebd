/*
 * Base handler whose methods all do nothing: it accepts no object, handles nothing and reports
 * itself as not ready, not busy and not active.
 */
package net.norlalin.keiko.lib;

public class DefaultHandler {
    public boolean accepts(Object object) {
        return false;
    }

    public void handle(Object object) {

    }

    public boolean isReady() {
        return false;
    }

    public boolean isBusy() {
        return false;
    }

    public boolean isActive() {
        return false;
    }
}
