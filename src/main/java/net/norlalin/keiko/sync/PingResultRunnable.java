package net.norlalin.keiko.sync;

class PingResultRunnable extends net.norlalin.keiko.lib.TaggedRunnable {
    /**
     * the thread that posted the result
     */
    final PingTestThread owner;

    /**
     * constructor
     *
     * @param f  the thread
     * @param id the code
     * @param d  the data
     */
    PingResultRunnable(PingTestThread f, int id, Object d) {
        super(id, d);
        owner = f;
    }

    @Override
    public void run() {
        // Runs on the UI thread through runOnUiThread; code 2 carries progress text and code 1 the
        // finished map.
        owner.listener.onEventWithData(this.code, this.data);
    }
}
