/*
 * Global layout listener bound to one view. It keeps a reference to the search page but adds no
 * behaviour, deferring each layout pass to MaxLinesLayoutListener.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.lib.MaxLinesLayoutListener;

class LayoutChangeListener extends MaxLinesLayoutListener {
    final BookSearchPage owner;
    LayoutChangeListener(BookSearchPage o, View v) {super(v);this.owner = o;}
    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();
    }
}
