/*
 * Erases stored history, then passes null to showHistoryTags, which hides the section and resets
 * its cached text.
 */
package net.norlalin.keiko.page;

import android.view.View;

class SearchPageClearHistoryListener implements View.OnClickListener {
    final SearchPage page;
    SearchPageClearHistoryListener(SearchPage _page) {
        page = _page;
    }

    @Override
    public void onClick(View view) {
        page.app.settings.setSearchHistory("");
        page.showHistoryTags(null);
    }
}
