/*
 * Shows the view-mode menu at the top-right corner of the clicked view, with the current viewMode
 * preselected and updateCallback receiving the choice.
 */
package net.norlalin.keiko.page;

import android.view.View;

class SelectionClickListener implements View.OnClickListener {
    final FavoritePage owner;

    SelectionClickListener(FavoritePage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // items is shared, so it is cleared to hold only the current mode.
        owner.items.clear();
        owner.items.add(owner.viewMode);
        owner.app.stateHelper.showMenuWithSelected(owner.sortLabels, owner.items, owner.updateCallback);
        owner.app.stateHelper.showAtCorner(view, "tr", owner.tagHeight, owner.tagHeight, (int) (100 * owner.app.displayMetrics.density));
    }
}
