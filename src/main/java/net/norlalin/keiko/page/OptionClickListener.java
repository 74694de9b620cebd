/*
 * Opens the search dialog anchored to the clicked view, passing the page's dialogCallback to
 * chapterLoader.openSearch.
 */
package net.norlalin.keiko.page;

import android.view.View;


class OptionClickListener implements View.OnClickListener {
    final FavoritePage owner;

    OptionClickListener(FavoritePage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.app.chapterLoader.openSearch(view, owner.dialogCallback);
    }
}
