/*
 * Menu callback on the book detail page. Selecting item 1 opens the download manager's input with
 * the second tab title and two empty strings, reporting to bookHandler. Every other id is ignored.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.ItemSelectCallback;

/**
 * The "more" menu: item 1 asks for the reason of a report on the book.
 */
class PurchaseCallback extends ItemSelectCallback {
    final BookDetailPage page;

    PurchaseCallback(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onItemSelected(int id) {
        if (id == 1) {
            page.app.downloadManager.show(page.root, page.tabTitles.get(1).toString(), "", "", page.bookHandler);
        }
    }
}
