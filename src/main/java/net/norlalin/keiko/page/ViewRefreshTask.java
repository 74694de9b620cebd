/*
 * Realigns commentTotalText, monthlyTicketText and supportCountText through alignShareView in that
 * order, making all three calls the layout listeners make one at a time.
 */
package net.norlalin.keiko.page;

class ViewRefreshTask implements Runnable {

    final BookDetailPage page;

    ViewRefreshTask(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.alignShareView(page.commentTotalText);
        page.alignShareView(page.monthlyTicketText);
        page.alignShareView(page.supportCountText);
    }
}
