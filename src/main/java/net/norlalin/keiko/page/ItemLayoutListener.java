/*
 * Attached to each list row's description label; every layout pass is handed unchanged to
 * MaxLinesLayoutListener.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.lib.MaxLinesLayoutListener;

class ItemLayoutListener extends MaxLinesLayoutListener {
    final FavoritePage p;

    ItemLayoutListener(FavoritePage p, View view) {
        super(view);
        this.p = p;
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();
    }
}
