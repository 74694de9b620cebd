/*
 * Click handler for the notice page's second tab that moves the view pager to item 1.
 */
package net.norlalin.keiko.page;

import android.view.View;

class NoticeSecondTabClickListener implements View.OnClickListener {
    final NoticePage page;

    NoticeSecondTabClickListener(NoticePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // With disableAnimation set the pager jumps at once; otherwise the one-argument
        // setCurrentItem scrolls there smoothly.
        if (page.app.settings.prefs.disableAnimation) {
            // Switches the pager to the second tab. animateScroll decides which setCurrentItem
            // form is called.
            page.viewPager.setCurrentItem(1, false);
        } else {
            page.viewPager.setCurrentItem(1);
        }
    }
}
