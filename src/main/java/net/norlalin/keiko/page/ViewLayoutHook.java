/*
 * Layout hook whose onGlobalLayout only calls MaxLinesLayoutListener's version for the view passed
 * to it.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.lib.MaxLinesLayoutListener;

class ViewLayoutHook extends MaxLinesLayoutListener {

    final BookDetailPage page;

    ViewLayoutHook(BookDetailPage page, View view) {
        super(view);
        this.page = page;
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();
    }
}
