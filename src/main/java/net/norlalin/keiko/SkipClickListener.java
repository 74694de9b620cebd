/*
 * The splash skip button hides itself and cancels both countdownTask and jumpTask before calling
 * jumpToNext, so neither pending task can start the next activity a second time.
 */
package net.norlalin.keiko;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
    final SplashScreen screen;

    SkipClickListener(SplashScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        this.screen.skipView.setVisibility(View.GONE);
        this.screen.handler.removeCallbacks(this.screen.countdownTask);
        this.screen.handler.removeCallbacks(this.screen.jumpTask);
        this.screen.jumpToNext();
    }
}
