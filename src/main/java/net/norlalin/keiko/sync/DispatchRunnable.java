package net.norlalin.keiko.sync;

import net.norlalin.keiko.lib.TaggedRunnable;

/**
 * passes a result to the callback of the owning thread
 */
class DispatchRunnable extends TaggedRunnable {
    /**
     * the owning thread
     */
    final AgreementThread thread;

    /**
     * constructor
     *
     * @param owner the owning thread
     * @param code  event id
     * @param data  event data
     */
    DispatchRunnable(AgreementThread owner, int code, Object data) {
        super(code, data);
        thread = owner;
    }

    @Override
    public void run() {
        // Forwards the stored code and data unchanged to the owning thread's callback, on whatever
        // thread this is posted to.
        thread.callback.onEventWithData(this.code, this.data);
    }
}
