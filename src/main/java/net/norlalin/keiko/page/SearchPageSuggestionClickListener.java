/*
 * Searches for the text of a tapped hot or history tag, wired here through tagClickListener, then
 * closes the panel. Unlike a suggestion row, it does not add the text to history.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.TextView;

import net.norlalin.keiko.R;

class SearchPageSuggestionClickListener implements View.OnClickListener {
    final SearchPage page;
    SearchPageSuggestionClickListener(SearchPage _page) {
        page = _page;
    }

    @Override
    public void onClick(View view) {
        // search tag
        String text = ((TextView) view).getText().toString();

        if (page.app.navigateTo(BookSearchPage.class)) {
            ((BookSearchPage)page.app.currentPage).setSource(R.id.miaoshu, text, text);
        }

        // hide list (with searchInput.clearFocus())
        page.hideSearch();
    }
}
