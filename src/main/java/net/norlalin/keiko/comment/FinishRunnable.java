/*
 * A Runnable that, when it runs, finishes the activity held by the AgreementPage's app.
 */
package net.norlalin.keiko.comment;

class FinishRunnable implements Runnable {
    final AgreementPage activity;

    FinishRunnable(AgreementPage activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.app.activity.finish();
    }
}
