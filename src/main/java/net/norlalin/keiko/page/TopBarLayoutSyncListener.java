package net.norlalin.keiko.page;

import android.view.ViewTreeObserver;

class TopBarLayoutSyncListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BookDetailPage page;

    TopBarLayoutSyncListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onGlobalLayout() {
        page.alignShareView(page.monthlyTicketText);
        // Removes itself after the first layout pass; left registered, alignShareView would run on
        // every later pass.
        page.monthlyTicketText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
