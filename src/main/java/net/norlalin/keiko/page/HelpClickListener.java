package net.norlalin.keiko.page;

import android.view.View;

class HelpClickListener implements View.OnClickListener {
    final FavoritePage owner;

    HelpClickListener(FavoritePage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Opens search seeded with the current keyword. The cast happens only after navigateTo
        // succeeds.
        if (owner.app.navigateTo(BookSearchPage.class)) {
            ((BookSearchPage) owner.app.currentPage).setSource(2131034414, owner.keyword, owner.keyword);
        }
    }
}
