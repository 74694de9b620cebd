/*
 * Opens the detail page and passes owner.keyword, parsed as an integer, as the book id. A
 * non-numeric keyword throws NumberFormatException.
 */
package net.norlalin.keiko.page;

class DelayedPageLoader implements Runnable {
    final BookSearchPage owner;
    DelayedPageLoader(BookSearchPage o) {this.owner = o;}
    @Override
    public void run() {
        if (owner.app.navigateTo(BookDetailPage.class)) {
            ((BookDetailPage)owner.app.currentPage)
                .setBookId(Integer.valueOf(owner.keyword));
        }
    }
}
