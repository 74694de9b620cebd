/*
 * Opens the book search page from the shelf nav button, titled with the home_book string and
 * source text 2000.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class SearchPageRightClickListener implements View.OnClickListener {
    final SearchPage page;
    SearchPageRightClickListener(SearchPage _page) {
        page = _page;
    }

    @Override
    public void onClick(View view) {
        if (page.app.navigateTo(BookSearchPage.class)) {
            String name = page.app.activity.getString(R.string.home_book);
            ((BookSearchPage) page.app.currentPage).setSource(2131034410, name, "2000");
        }
    }
}
