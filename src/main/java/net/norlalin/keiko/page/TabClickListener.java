/*
 * Switches the article list's ViewPager to the tab that was tapped.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * A tab of the article list shows its page; the tab's tag is its index as a string.
 */
class TabClickListener implements View.OnClickListener {
    final ArticleListPage owner;

    TabClickListener(ArticleListPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Integer.valueOf throws NumberFormatException for a non-numeric tag and
        // NullPointerException for a missing one.
        owner.viewPager.setCurrentItem(Integer.valueOf(v.getTag().toString()));
    }
}
