/*
 * Opens the article list page from the backpack nav button; the navigation result is not checked.
 */
package net.norlalin.keiko.page;

import android.view.View;

class SearchPageNavListener implements View.OnClickListener {
    final SearchPage page;

    SearchPageNavListener(SearchPage _page) {
        page = _page;
    }

    @Override
    public void onClick(View view) {
        page.app.navigateTo(ArticleListPage.class);
    }
}
