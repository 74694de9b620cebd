/*
 * Click handler for the notice page's first tab that moves the view pager to item 0.
 */
package net.norlalin.keiko.page;

import android.view.View;

class NoticeFirstTabClickListener implements View.OnClickListener {
    final NoticePage page;

    NoticeFirstTabClickListener(NoticePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // When disableAnimation is set the jump is immediate; otherwise the one-argument
        // setCurrentItem scrolls smoothly.
        if (page.app.settings.prefs.disableAnimation) {
            // Switches the pager to the first tab. animateScroll decides which setCurrentItem form
            // is called.
            page.viewPager.setCurrentItem(0, false);
        } else {
            page.viewPager.setCurrentItem(0);
        }
    }
}
