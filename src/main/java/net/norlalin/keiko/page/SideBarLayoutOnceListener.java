/*
 * On the first global layout, aligns supportCountText with alignShareView and then unregisters
 * itself so this happens only once.
 */
package net.norlalin.keiko.page;

import android.view.ViewTreeObserver;

class SideBarLayoutOnceListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BookDetailPage page;

    SideBarLayoutOnceListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onGlobalLayout() {
        page.alignShareView(page.supportCountText);
        page.supportCountText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
