/*
 * Same behavior as BottomBarLayoutOnceListener: aligns commentTotalText on the next layout pass,
 * then unregisters itself.
 */
package net.norlalin.keiko.page;

import android.view.ViewTreeObserver;

class BottomBarLayoutSyncListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BookDetailPage page;

    BottomBarLayoutSyncListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onGlobalLayout() {
        page.alignShareView(page.commentTotalText);
        page.commentTotalText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
