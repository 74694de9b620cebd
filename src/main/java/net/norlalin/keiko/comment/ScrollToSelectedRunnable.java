/*
 * Scrolls the selector list to the offset that SelectorDialog.populate computed for the
 * preselected item. openWithSelection posts it to the scroll view.
 */
package net.norlalin.keiko.comment;

class ScrollToSelectedRunnable implements Runnable {
    final SelectorDialog owner;

    ScrollToSelectedRunnable(SelectorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.scrollView.scrollTo(0, this.owner.scrollOffset);
    }
}
