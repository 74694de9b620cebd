/*
 * Runs HideOverlayRunnable directly on the click's thread instead of posting it to a handler.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * A tap on the touch-zone help hides it at once.
 */
class TouchZoneClickListener implements View.OnClickListener {
    final ArticlePage page;

    TouchZoneClickListener(ArticlePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        new HideOverlayRunnable(page).run();
    }
}
