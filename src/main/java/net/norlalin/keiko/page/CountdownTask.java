/*
 * A timer task that posts message 1 to the page's countdownHandler each period.
 */
package net.norlalin.keiko.page;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final BindAccountPage page;

    CountdownTask(BindAccountPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.countdownHandler.sendEmptyMessage(1);
    }

}
