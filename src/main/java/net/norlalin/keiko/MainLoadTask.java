/*
 * Passes the activity's currentIntent to handleLinkIntent, reading the field when run rather than
 * when constructed.
 */
package net.norlalin.keiko;

class MainLoadTask implements Runnable {
    final MainActivity activity;

    MainLoadTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        this.activity.handleLinkIntent(this.activity.currentIntent);
    }
}
