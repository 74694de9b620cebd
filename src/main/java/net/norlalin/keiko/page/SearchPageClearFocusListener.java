/*
 * Drops input focus when the panel background is tapped, which closes the search through
 * SearchPageFocusListener.
 */
package net.norlalin.keiko.page;

import android.view.View;

class SearchPageClearFocusListener implements View.OnClickListener {
    final SearchPage page;
    SearchPageClearFocusListener(SearchPage _page) {
        page = _page;
    }

    @Override
    public void onClick(View view) {
        page.searchInput.clearFocus();
    }
}
