/*
 * Fades in the profile page's status bar spacer as the page scrolls past extraMargin, reaching
 * full opacity after titleBarHeight more pixels. Of the four bounds values, only newTop is read.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.BoundsListener;

/**
 * Scroll listener — opacity only
 */
class StatusBarAlphaListener implements BoundsListener {
    final UserProfilePage page;

    StatusBarAlphaListener(UserProfilePage page) {
        this.page = page;
    }

    @Override
    public void onBoundsChanged(int newLeft, int newTop, int oldLeft, int oldTop) {
        // Scroll is measured past extraMargin. With titleBarHeight 100, 50 gives alpha 0.5. At
        // exactly 1 or exactly titleBarHeight, no branch matches and the alpha stays as it was.
        int effectiveScroll = newTop - page.extraMargin;
        if (effectiveScroll < 1) {
            page.statusBarSpacer.setAlpha(0.0f);
        } else if (effectiveScroll > page.titleBarHeight) {
            page.statusBarSpacer.setAlpha(1.0f);
        } else if (effectiveScroll > 1 && effectiveScroll < page.titleBarHeight) {
            // Casting both operands to float keeps the ratio from truncating to 0. For example, 30
            // of 120 gives 0.25.
            page.statusBarSpacer.setAlpha((float)effectiveScroll / (float)page.titleBarHeight);
        }
    }
}
