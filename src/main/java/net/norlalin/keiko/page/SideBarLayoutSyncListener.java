/*
 * Behaves like SideBarLayoutOnceListener: aligns supportCountText on the next layout pass, then
 * removes itself.
 */
package net.norlalin.keiko.page;

import android.view.ViewTreeObserver;

class SideBarLayoutSyncListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BookDetailPage page;

    SideBarLayoutSyncListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onGlobalLayout() {
        page.alignShareView(page.supportCountText);
        page.supportCountText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
