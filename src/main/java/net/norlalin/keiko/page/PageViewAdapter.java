/*
 * Pager adapter backed by the fixed page.volumeViews array. The count is the array length.
 * instantiateItem adds the view at that position to the container and returns the view itself as
 * its key, so isViewFromObject can compare by identity. destroyItem removes the same view. Pages
 * have no titles.
 */
package net.norlalin.keiko.page;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class PageViewAdapter extends PagerAdapter {

    final BookDetailPage page;

    PageViewAdapter(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        return page.volumeViews.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(page.volumeViews[position]);
    }

    @Override
    public int getItemPosition(Object object) {
        // PagerAdapter's default returns POSITION_UNCHANGED, so notifyDataSetChanged does not
        // rebuild pages that already exist.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(page.volumeViews[position]);
        return page.volumeViews[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
