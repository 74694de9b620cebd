/*
 * Click handler that loads the page's tab titles into the app's popup menu and shows it at the
 * button's "tr" corner.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * The "more" button: its menu (report).
 */
class MoreButtonClickListener implements View.OnClickListener {
    final BookDetailPage page;

    MoreButtonClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.app.stateHelper.showMenu(page.tabTitles, page.selectCallback);
        // Both offsets are smallPadding and the width is twice shareViewWidth.
        page.app.stateHelper.showAtCorner(v, "tr", page.smallPadding, page.smallPadding, page.shareViewWidth * 2);
    }
}
