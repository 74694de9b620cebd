package net.norlalin.keiko.page;

import android.view.View;

class FirstTabClickListener2 implements View.OnClickListener {
    final NoticePage page;

    FirstTabClickListener2(NoticePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        if (page.app.settings.prefs.disableAnimation) {
            // Switches the pager to the first tab. animateScroll decides which setCurrentItem form
            // is called.
            page.viewPager.setCurrentItem(0, false);
        } else {
            page.viewPager.setCurrentItem(0);
        }
    }
}
