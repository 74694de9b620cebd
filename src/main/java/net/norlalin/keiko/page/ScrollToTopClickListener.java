/*
 * Switches the CommentNoticePage pager back to the first page, skipping the smooth-scroll
 * animation when the disableAnimation preference is set.
 */
package net.norlalin.keiko.page;

import android.view.View;

class ScrollToTopClickListener implements View.OnClickListener {
    final CommentNoticePage owner;

    ScrollToTopClickListener(CommentNoticePage page) {
        owner = page;
    }

    @Override
    public void onClick(View v) {
        if (owner.app.settings.prefs.disableAnimation) {
            owner.viewPager.setCurrentItem(0, false);
        } else {
            owner.viewPager.setCurrentItem(0);
        }
    }
}
