/*
 * Runs a search again from a tapped history entry: it records the keyword, closes the search panel
 * and reloads the result list.
 */
package net.norlalin.keiko.page;

import android.view.View;

class SearchHistoryClickListener implements View.OnClickListener {
    final BookSearchPage owner;
    SearchHistoryClickListener(BookSearchPage o) {this.owner = o;}
    @Override
    public void onClick(View view) {
        // The keyword comes from the view's tag, not its text. It is also added to the search history.
        String keyword = view.getTag().toString();
        // The history is updated through app.mainPage.searchPage, not through owner.
        owner.app.mainPage.searchPage.addHistory(keyword);
        owner.hideSearchPanel();
        // The panel is hidden, then the keyword is stored, then the list is reloaded.
        owner.keyword = keyword;
        owner.reloadList();
    }
}
