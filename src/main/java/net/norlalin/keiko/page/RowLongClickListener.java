/*
 * On a long press of a favorite row, records the row id as selectedId and shows the menu items at
 * that row.
 */
package net.norlalin.keiko.page;

import android.view.View;

class RowLongClickListener implements View.OnLongClickListener {
    final FavoritePage owner;

    RowLongClickListener(FavoritePage owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.selectedId = view.getId();
        owner.app.userSession.setItems(owner.menuItems);
        owner.app.userSession.show(view, owner.menuCallback);
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
