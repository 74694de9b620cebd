package net.norlalin.keiko.sync;

/**
 * ui callback
 */
class UiCallbackRunnable extends net.norlalin.keiko.lib.TaggedRunnable {
    /**
     * the sync Thread
     */
    final FavoriteSyncThread st;

    /**
     * constructor
     *
     * @param t   sync thread
     * @param ret result code
     */
    UiCallbackRunnable(FavoriteSyncThread t, int ret) {
        super(ret);
        st = t;
    }

    @Override
    public void run() {
        // Runs on the UI thread and passes only the result code, with no data.
        st.listener.onEventId(this.code);
    }
}
