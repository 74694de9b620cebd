/*
 * Opens the read/cancel menu for a long-pressed grid cover, anchored to that item.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.Callback;

class ItemLongClickHandler extends Callback {
    final FavoritePage p;

    ItemLongClickHandler(FavoritePage p) {
        this.p = p;
    }

    @Override
    public void onResult(Object result) {
        View item = p.gridContainer.findViewById((Integer) result);
        // Stores the book id in selectedId, where ItemMenuCallback reads it after the choice.
        p.selectedId = Integer.valueOf(item
                .getTag(R.id.tag_id).toString());
        p.app.userSession.setItems(p.menuItems);
        p.app.userSession.show(item, p.menuCallback);
    }
}
