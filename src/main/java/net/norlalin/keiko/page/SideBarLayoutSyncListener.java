package net.norlalin.keiko.page;

import android.view.ViewTreeObserver;

class SideBarLayoutSyncListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BookDetailPage page;

    SideBarLayoutSyncListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onGlobalLayout() {
        page.layoutBar(page.sideBar);
        // Removes itself after one pass, so the side bar is laid out only once per registration.
        page.sideBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
