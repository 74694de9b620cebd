/*
 * While the first move was downward and scrollStartY is not above 0, adds each layout top change
 * to touchY. Once the sum drops below -peekHeight, it clears the scroll view's over-scroll
 * listener and posts panel.scrollRunnable.
 */
package net.norlalin.keiko.comment;

import net.norlalin.keiko.lib.Layouter;

class ScrollDeltaListener extends Layouter {
    final CommentList panel;
    ScrollDeltaListener(CommentList panel) {
        this.panel = panel;
    }

    @Override
    public void layout(int left, int top, int right, int bottom, int oldLeft, int oldTop, boolean isAnimationRunning) {

        if (panel.touchDistance != 1 || panel.scrollStartY > 0) return;

        panel.touchY += top;
        // With peekHeight 200, deltas summing to -201 trigger the post.
        if (panel.touchY < -panel.peekHeight) {
            panel.scrollView.setOverScrollListener((Layouter) null);
            panel.scrollView.post(panel.scrollRunnable);
        }
    }
}
