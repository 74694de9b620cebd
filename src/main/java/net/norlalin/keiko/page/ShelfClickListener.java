package net.norlalin.keiko.page;

import android.view.View;

class ShelfClickListener implements View.OnClickListener {

    private final HomePageView page;

    ShelfClickListener(HomePageView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // currentPage is cast to RankPage only after navigateTo succeeds.
        if (page.app.navigateTo(RankPage.class)) {
            ((RankPage) page.app.currentPage).reload();
        }
    }
}
