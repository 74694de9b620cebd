/*
 * Leaves keyword-search mode on the favorites page by undoing the layout changes
 * InputConfirmListener made, then reloads the full list.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.FrameLayout;

class CancelEditClickListener implements View.OnClickListener {
    final FavoritePage owner;

    CancelEditClickListener(FavoritePage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.clearViews();
        // Top padding goes back to sidePadding; keyword search sets it to 0.
        owner.gridContainer.setPadding(owner.sidePadding, owner.sidePadding, owner.sidePadding, owner.badgeSize);
        owner.listContainer.setPadding(owner.sidePadding, owner.sidePadding, owner.sidePadding, owner.badgeSize);
        owner.overlayLayout.setPadding(owner.sidePadding, owner.sidePadding, owner.sidePadding, owner.badgeSize);
        FrameLayout.LayoutParams refreshLP = (FrameLayout.LayoutParams) owner.refreshLayout.getLayoutParams();
        // 55dp against 95dp in search mode; at density 2 this gives 110px.
        refreshLP.setMargins(0, (int) (55 * owner.app.displayMetrics.density), 0, 0);
        owner.refreshLayout.setLayoutParams(refreshLP);
        owner.emptyText.setText(owner.keyword);
        owner.emptyLayout.setVisibility(View.GONE);
        owner.keywordSearch = false;
        // Pull-to-refresh was turned off while searching, so it is turned back on here.
        owner.refreshLayout.setEnabled(true);
        owner.reload();
    }
}
