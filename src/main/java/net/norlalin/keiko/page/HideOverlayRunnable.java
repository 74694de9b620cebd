/*
 * Hides the touch-zone overlay if it is visible and clears the showTouchZones setting to match;
 * when the overlay is already hidden it does nothing.
 */
package net.norlalin.keiko.page;

import android.view.View;

class HideOverlayRunnable implements Runnable {
    final ArticlePage page;

    HideOverlayRunnable(ArticlePage p) { page = p; }

    @Override
    public void run() {
        if (page.overlayContainer.getVisibility() == View.VISIBLE) {
            page.overlayContainer.setVisibility(View.GONE);
            page.app.settings.style.showTouchZones = false;
        }
    }
}
