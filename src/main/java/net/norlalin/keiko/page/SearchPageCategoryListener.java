/*
 * Opens the book search page for a tapped category: the click result's text is parsed as an int
 * id, which looks up the name in categoryNames; both go to setSource.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.Callback;

class SearchPageCategoryListener extends Callback {
    final SearchPage page;
    SearchPageCategoryListener(SearchPage _page) {
        page = _page;
    }


    @Override
    public void onResult(Object result) {
        if (page.app.navigateTo(BookSearchPage.class)) {
            int catId = Integer.valueOf(result.toString());
            ((BookSearchPage)page.app.currentPage).setSource(2131034410, (String) page.categoryNames.get(catId), result.toString());
        }
    }
}
