/*
 * On click, moves the owner's pager to item 1, skipping the scroll animation when the
 * disableAnimation preference is set.
 */
package net.norlalin.keiko.page;

import android.view.View;

class FirstTabClickListener implements View.OnClickListener
{
    final CommentNoticePage owner;
    FirstTabClickListener(CommentNoticePage owner)
    {
        this.owner=owner;
    }

    @Override
    public void onClick(View v)
    {
        if(owner.app.settings.prefs.disableAnimation) owner.viewPager.setCurrentItem(1,false);
        else owner.viewPager.setCurrentItem(1);
    }
}
