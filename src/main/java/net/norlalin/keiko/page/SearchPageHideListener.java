/*
 * Closes the search panel on click; SearchPage keeps one instance as hideClickListener.
 */
package net.norlalin.keiko.page;

import android.view.View;

class SearchPageHideListener implements View.OnClickListener {
    final SearchPage page;
    SearchPageHideListener(SearchPage _page) {
        page = _page;
    }

    @Override
    public void onClick(View view) {
        page.hideSearch();
    }
}
