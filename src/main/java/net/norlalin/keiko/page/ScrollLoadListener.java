/*
 * As the comment scroll view's bounds change, requests the next page for tab 0 when the bottom is
 * near. It skips the check while a load is running or the list has ended.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.BoundsListener;

class ScrollLoadListener implements BoundsListener
{
    final CommentNoticePage owner;

    private int scrollY;
    private int viewHeight;
    private int contentHeight;

    ScrollLoadListener(CommentNoticePage owner)
    {
        this.owner=owner;
    }

    @Override
    public void onBoundsChanged(final int left, final int top, final int right, final int bottom)
    {

        if(!owner.commentLoading&&!owner.commentEnded)
        {
            // Example: scrollY 1000 + viewHeight 1500 + 0.3 × 2000 screen pixels = 3100 ≥
            // contentHeight 3000, so loadNextPage(0) runs.
            scrollY=owner.commentScroll.getScrollY();
            viewHeight=owner.commentScroll.getHeight();
            contentHeight=owner.commentList.getMeasuredHeight();

            // load the next page once the bottom is within 30% of the screen height
            if(scrollY+viewHeight+owner.app.displayMetrics.heightPixels*0.3f>=contentHeight) owner.loadNextPage(0);
        }
    }
}
