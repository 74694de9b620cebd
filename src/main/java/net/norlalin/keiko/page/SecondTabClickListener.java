/*
 * On click, moves the owner's pager to item 2, jumping without animation when the disableAnimation
 * preference is set.
 */
package net.norlalin.keiko.page;

import android.view.View;

class SecondTabClickListener implements View.OnClickListener
{
    final CommentNoticePage owner;
    SecondTabClickListener(CommentNoticePage owner)
    {
        this.owner=owner;
    }

    @Override
    public void onClick(View v)
    {
        if(owner.app.settings.prefs.disableAnimation) owner.viewPager.setCurrentItem(2,false);
        else owner.viewPager.setCurrentItem(2);
    }
}
