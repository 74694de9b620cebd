/*
 * Opens BookSearchPage and, only if navigation succeeds, sets its source with the pHomeFree string
 * and "2000"; currentPage is cast only after navigateTo returns true.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class DialogClickListener implements View.OnClickListener {

    private final HomePageView page;

    DialogClickListener(HomePageView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (page.app.navigateTo(BookSearchPage.class)) {
            ((BookSearchPage) page.app.currentPage).setSource(2131034410, page.app.activity.getString(R.string.pHomeFree), "2000");
        }
    }
}
