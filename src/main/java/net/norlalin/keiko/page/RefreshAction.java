/*
 * Calls page.showIllustrations each time isBusy is checked, then returns the result of
 * super.isBusy().
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.DefaultHandler;

class RefreshAction extends DefaultHandler {

    final BookDetailPage page;

    RefreshAction(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public boolean isBusy() {
        page.showIllustrations();
        return super.isBusy();
    }
}
