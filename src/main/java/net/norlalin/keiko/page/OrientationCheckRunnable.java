/*
 * Once the screen is in the expected orientation, resets the page's layout state and padding and
 * marks layout as ready. It then recomputes layout and renders any content that the response
 * handlers held back.
 */
package net.norlalin.keiko.page;

class OrientationCheckRunnable implements Runnable {
    final ArticlePage page;

    OrientationCheckRunnable(ArticlePage page) {
        this.page = page;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Acts in portrait, and in landscape once the requested orientation is 0, which is
        // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
        if (!this.page.app.settings.style.landscape || this.page.app.activity.getRequestedOrientation() == 0) {
            // Padding is reapplied only while visibleState is 1; deepMode picks the version
            // without status-bar padding.
            if (this.page.visibleState == 1) {
                this.page.layoutApplied = false;
                if (this.page.app.settings.style.deepMode) {
                    this.page.applyNoStatusBarPadding();
                } else {
                    this.page.applyStatusBarPadding();
                }
            }
            // Once this is true, the response handlers render at once instead of setting
            // isBlocked.
            this.page.isLayoutPending = true;
            this.page.recomputeLayout();
            if (this.page.isBlocked) {
                this.page.applyReaderMode();
            }
        }
    }
}
