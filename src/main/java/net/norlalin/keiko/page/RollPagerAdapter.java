/*
 * Pager adapter for the home page's rolling banner, backed by the owner's rollPages array of
 * views. Adapter positions are mapped onto array indexes by modulo. Each page view serves as its
 * own key: instantiateItem returns it, destroyItem removes it, and isViewFromObject compares it by
 * identity.
 */
package net.norlalin.keiko.page;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class RollPagerAdapter extends PagerAdapter
{
    final HomePageView owner;

    RollPagerAdapter(HomePageView owner)
    {
        this.owner = owner;
    }

    // Practically endless, positions wrap around the real pages. With fewer than three pages a
    // wrap would put one view at two positions at once, so those pages do not wrap.
    @Override
    public int getCount()
    {
        return pageCount() < 3 ? pageCount() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object key)
    {
        return view == key;
    }

    private int pageCount()
    {
        return owner.rollPages.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        int localPosition = 0;

        // Example: with 5 pages, position 12 maps to index 2; if the modulo throws, index 0 is
        // used.
        try { localPosition = position % pageCount(); } catch (Exception e) { }

        removePage(container, localPosition, object);
    }

    private void removePage(ViewGroup container, int position, Object object)
    {
        container.removeView(owner.rollPages[position]);
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Delegates to the base class, which reports every item as unchanged in position.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        int localPosition = 0;

        try { localPosition = position % pageCount(); } catch (Exception e) { }

        return addPage(container, localPosition);
    }

    private Object addPage(ViewGroup container, int position)
    {
        container.addView(owner.rollPages[position]);
        return owner.rollPages[position];
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // No page titles are provided.
        return null;
    }
}
