/*
 * Keeps the header indicator and the three adapters in step with the pager. Scrolling slides the
 * header by the pager's offset. Selecting a page loads that tab's data if its list is empty,
 * resumes only that tab's adapter and pauses the other two. Adapters that are still null are
 * skipped.
 */
package net.norlalin.keiko.page;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener
{
    final CommentNoticePage owner;
    TabPageChangeListener(CommentNoticePage owner)
    {
        this.owner=owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // The left margin follows the swipe: position 0 with offset 0.5 and itemHeight 120 gives
        // 60 px.
        owner.headerLayoutParams.setMargins((int) (position*owner.itemHeight+owner.itemHeight*positionOffset),0,0,0);
        owner.headerView.setLayoutParams(owner.headerLayoutParams);
    }

    @Override
    public void onPageSelected(int position)
    {
        if(position==1)
        {
            // Loads only when the list has no children and no reply load is running, so returning
            // to a filled tab doesn't fetch again.
            if(owner.replyList.getChildCount()<1&&!owner.replyLoading) owner.loadReplies();
            if(owner.replyAdapter!=null) owner.replyAdapter.resume();
            if(owner.commentAdapter!=null) owner.commentAdapter.pause();
            if(owner.noticeAdapter!=null) owner.noticeAdapter.pause();
        }
        else if(position==2)
        {
            if(owner.noticeList.getChildCount()<1&&!owner.noticeLoading) owner.loadNotices();
            if(owner.noticeAdapter!=null) owner.noticeAdapter.resume();
            if(owner.commentAdapter!=null) owner.commentAdapter.pause();
            if(owner.replyAdapter!=null) owner.replyAdapter.pause();
        }
        else
        {
            // Position 0 resumes its adapter but starts no load here.
            if(owner.commentAdapter!=null) owner.commentAdapter.resume();
            if(owner.noticeAdapter!=null) owner.noticeAdapter.pause();
            if(owner.replyAdapter!=null) owner.replyAdapter.pause();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }
}
