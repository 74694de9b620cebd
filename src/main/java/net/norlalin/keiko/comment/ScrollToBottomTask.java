/*
 * Resumes the pager and smooth-scrolls until the list bottom plus the scroll view's bottom padding
 * meets the view's bottom edge. Its field is the CommentSubmitCallback, which reaches the panel.
 */
package net.norlalin.keiko.comment;

class ScrollToBottomTask implements Runnable {
    final CommentSubmitCallback panel;
    ScrollToBottomTask(CommentSubmitCallback panel) {
        this.panel = panel;
    }
    @Override
    public void run() {
        panel.panel.pager.resume();
        panel.panel.scrollView.smoothScrollTo(0, panel.panel.listLayout.getBottom() + panel.panel.scrollView.getPaddingBottom() - panel.panel.scrollView.getHeight());
    }
}
