package net.norlalin.keiko.sync;

import net.norlalin.keiko.lib.TaggedRunnable;

/**
 * Carries a code and optional data from ConfigFetchThread to its listener; it is posted with
 * runOnUiThread, so the callback runs on the UI thread.
 */
class ConfigResultRunnable extends TaggedRunnable {
    /**
     * the thread that posted the result
     */
    final ConfigFetchThread owner;

    /**
     * constructor
     *
     * @param f  the thread
     * @param id the code
     * @param d  the data
     */
    ConfigResultRunnable(ConfigFetchThread f, int id, Object d) {
        super(id, d);
        owner = f;
    }

    @Override
    public void run() {
        owner.listener.onEventWithData(this.code, this.data);
    }
}
