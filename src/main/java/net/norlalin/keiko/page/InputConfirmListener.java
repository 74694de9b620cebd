/*
 * Takes the text entered in the favorites search dialog and, if it is non-blank after trimming,
 * switches the page into keyword-search mode. Refresh is turned off, views are cleared, top
 * padding is set to zero, the refresh layout is pushed down, and a header showing the keyword is
 * displayed before local books are loaded.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.FrameLayout;

import net.norlalin.keiko.lib.DefaultHandler;

class InputConfirmListener extends DefaultHandler {
    final FavoritePage owner;

    InputConfirmListener(FavoritePage owner) {
        this.owner = owner;
    }

    @Override
    public void handle(Object data) {
        // Stored even when blank, so an empty entry overwrites keyword but leaves the page in its
        // current mode.
        owner.keyword = data.toString().trim();
        if (owner.keyword.length() > 0) {
            // disable refresh
            owner.refreshLayout.setEnabled(false);
            // set keyword search to true
            owner.keywordSearch = true;
            // clear out all components
            owner.clearViews();
            // change padding for grid
            owner.gridContainer.setPadding(owner.sidePadding, 0, owner.sidePadding, owner.badgeSize);
            owner.listContainer.setPadding(owner.sidePadding, 0, owner.sidePadding, owner.badgeSize);
            owner.overlayLayout.setPadding(owner.sidePadding, 0, owner.sidePadding, owner.badgeSize);
            // change margins for refresh container
            FrameLayout.LayoutParams refreshLP = (FrameLayout.LayoutParams) owner.refreshLayout.getLayoutParams();
            // 95dp is 40dp more than the 55dp that CancelEditClickListener restores.
            refreshLP.setMargins(0, (int) (95 * owner.app.displayMetrics.density), 0, 0);
            owner.refreshLayout.setLayoutParams(refreshLP);
            owner.emptyText.setText(owner.keyword);
            owner.emptyLayout.setVisibility(View.VISIBLE);
            owner.loadLocalBooks();
            // The search shows local data only, and the favorites dirty flag is cleared after that
            // load.
            owner.app.settings.favorites.dirty = false;
        }
    }
}
