/*
 * On the first global layout, aligns monthlyTicketText with alignShareView and then removes
 * itself, so this runs once.
 */
package net.norlalin.keiko.page;

import android.view.ViewTreeObserver;

class TopBarLayoutOnceListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BookDetailPage page;

    TopBarLayoutOnceListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onGlobalLayout() {
        page.alignShareView(page.monthlyTicketText);
        page.monthlyTicketText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
