/*
 * Opens BookSearchPage and, only if navigation succeeds, selects the btnSort1 sort and then sets
 * the source with the pHomeToday string and "-1".
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class ShelfActionListener implements View.OnClickListener {

    private final HomePageView page;

    ShelfActionListener(HomePageView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (page.app.navigateTo(BookSearchPage.class)) {
            ((BookSearchPage) page.app.currentPage).selectSort(R.id.btnSort1);
            ((BookSearchPage) page.app.currentPage).setSource(2131034410, page.app.activity.getString(R.string.pHomeToday), "-1");
        }
    }
}
