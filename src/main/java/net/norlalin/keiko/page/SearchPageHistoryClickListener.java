/*
 * Searches for a tapped suggestion row, taking the query from the view tag showSuggestions set,
 * then records it in history and closes the panel even if navigation failed.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class SearchPageHistoryClickListener implements View.OnClickListener {
    final SearchPage page;
    SearchPageHistoryClickListener(SearchPage _page) {
        page = _page;
    }


    @Override
    public void onClick(View view) {
        // submit search
        String text = view.getTag().toString();
        if (page.app.navigateTo(BookSearchPage.class)) {
            ((BookSearchPage)page.app.currentPage).setSource(R.id.miaoshu, text, text);
        }
        page.addHistory(text);
        page.hideSearch();
    }
}
