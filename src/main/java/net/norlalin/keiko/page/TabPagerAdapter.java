/*
 * Serves the owner's prebuilt pageViews as a fixed three-page pager. instantiateItem adds the view
 * for a position to the container and returns that view as its key, destroyItem removes it, and
 * isViewFromObject matches by identity.
 */
package net.norlalin.keiko.page;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class TabPagerAdapter extends PagerAdapter
{
    final CommentNoticePage owner;
    TabPagerAdapter(CommentNoticePage owner)
    {
        this.owner=owner;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView(owner.pageViews[position]);
    }

    @Override
    public int getItemPosition(Object object)
    {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        container.addView(owner.pageViews[position]);
        return owner.pageViews[position];
    }

    @Override
    public int getCount()
    {
        // The count is fixed, so pageViews must hold at least three views, or indexing positions
        // 0–2 throws.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view==object;
    }
}
