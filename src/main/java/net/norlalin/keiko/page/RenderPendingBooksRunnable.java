/*
 * Runnable that renders the search page's pendingIds, reading the field when it runs rather than
 * when it is posted.
 */
package net.norlalin.keiko.page;

class RenderPendingBooksRunnable implements Runnable{
    final BookSearchPage owner;
    RenderPendingBooksRunnable(BookSearchPage o) {this.owner = o;}
    @Override
    public void run() {
        // Renders pendingIds through the same renderBooks used for fresh responses.
        owner.renderBooks(owner.pendingIds);
    }

}
