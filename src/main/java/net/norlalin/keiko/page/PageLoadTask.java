package net.norlalin.keiko.page;

/**
 * A Runnable that loads book's cover image and status
 */
class PageLoadTask implements Runnable {
    final BookDetailPage page;

    PageLoadTask(BookDetailPage page) {
        this.page = page;
    }

    /**
     * The cover load is requested first, then loadBook runs within the same run call.
     */
    @Override
    public void run() {
        page.imageLoader.displayImage(page.coverUrl, page.blurCoverView, page.roundOptions, page.coverLoadListener);

        page.loadBook();
    }
}
