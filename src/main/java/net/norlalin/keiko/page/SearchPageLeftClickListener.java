/*
 * Opens the book search page from the category nav button, titled with the home_search string and
 * source text -1.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class SearchPageLeftClickListener implements View.OnClickListener {
    final SearchPage page;
    SearchPageLeftClickListener(SearchPage _page) {
        page = _page;
    }


    @Override
    public void onClick(View view) {
        if (page.app.navigateTo(BookSearchPage.class)) {
            String name = page.app.activity.getString(R.string.home_search);
            ((BookSearchPage) page.app.currentPage).setSource(2131034410, name, "-1");
        }
    }
}
