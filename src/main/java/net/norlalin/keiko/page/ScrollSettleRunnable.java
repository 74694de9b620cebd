package net.norlalin.keiko.page;

/**
 * Checks whether scrolling has settled: if scrollY still equals savedScrollY, the pending book and
 * chapter are loaded; otherwise the check goes back through scrollAfterDelay.
 */
class ScrollSettleRunnable implements Runnable {
    final ArticlePage page;

    ScrollSettleRunnable(ArticlePage p) { page = p; }

    @Override
    public void run() {
        if (page.savedScrollY == page.contentScroll.getScrollY())
            page.loadBook(page.bookId, page.bookTitle, page.chapterList, page.volumeChapters,
                page.pendingVolumeId, page.pendingChapterId);
        else
            page.scrollAfterDelay();
    }
}
