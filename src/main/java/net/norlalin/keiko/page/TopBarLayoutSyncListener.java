package net.norlalin.keiko.page;

import android.view.ViewTreeObserver;

class TopBarLayoutSyncListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BookDetailPage page;

    TopBarLayoutSyncListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onGlobalLayout() {
        page.layoutBar(page.topBar);
        // Removes itself after the first layout pass; left registered, layoutBar would run on
        // every later pass.
        page.topBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
