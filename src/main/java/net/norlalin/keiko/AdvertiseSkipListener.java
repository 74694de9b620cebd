/*
 * The ad screen's skip button hides itself, cancels the pending jumpRunnable so it cannot fire
 * after leaving, and goes straight to the main screen.
 */
package net.norlalin.keiko;

import android.view.View;

class AdvertiseSkipListener implements View.OnClickListener {
    final AdvertiseScreen screen;

    AdvertiseSkipListener(AdvertiseScreen adverScreen) {
        this.screen = adverScreen;
    }

    @Override
    public void onClick(View v) {
        this.screen.skipView.setVisibility(View.GONE);
        this.screen.handler.removeCallbacks(this.screen.jumpRunnable);
        this.screen.jumpToMain();
    }
}
