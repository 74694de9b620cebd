/*
 * Click handler that navigates to ArticleListPage; the navigateTo result is ignored since nothing
 * is set up afterwards.
 */
package net.norlalin.keiko.page;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

    private final HomePageView page;

    SearchClickListener(HomePageView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.app.navigateTo(ArticleListPage.class);
    }
}
