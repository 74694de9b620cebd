/*
 * On the first global layout, aligns commentTotalText through alignShareView and then removes
 * itself, so the alignment runs only once.
 */
package net.norlalin.keiko.page;

import android.view.ViewTreeObserver;

class BottomBarLayoutOnceListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BookDetailPage page;

    BottomBarLayoutOnceListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onGlobalLayout() {
        page.alignShareView(page.commentTotalText);
        page.commentTotalText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
