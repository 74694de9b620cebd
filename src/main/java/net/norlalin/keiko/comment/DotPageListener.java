/*
 * Keeps the page dots under the emoji pager in step with the selected page; scroll callbacks do
 * nothing.
 */
package net.norlalin.keiko.comment;

import android.support.v4.view.ViewPager;

import net.norlalin.keiko.R;

class DotPageListener implements ViewPager.OnPageChangeListener{
    final CommentPanel owner;
    DotPageListener(CommentPanel owner){
        this.owner = owner;
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Depends on dotContainer holding one dot per page in page order; when page 2 of 4 is
        // selected, dot 2 gets dot_on and the other three get dot_off.
        for( int i = 0; i < owner.pageCount; i++ ){
            if(position == i) owner.dotContainer.getChildAt(i).setBackgroundResource(R.drawable.dot_on);
            else owner.dotContainer.getChildAt(i).setBackgroundResource(R.drawable.dot_off);
        }
    }
}
