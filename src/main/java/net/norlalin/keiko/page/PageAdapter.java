package net.norlalin.keiko.page;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter over the page's prebuilt pageViews array. Each position's view is added to the
 * container when the pager asks for it and removed when it is destroyed. The view itself is
 * returned as the item key, which is what isViewFromObject compares against.
 */
class PageAdapter extends PagerAdapter {
    final ArticlePage page;

    PageAdapter(ArticlePage page) {
        this.page = page;
    }

    @Override // android.support.v4.view.PagerAdapter
    public int getCount() {
        // The page count is the array length, so pageViews must be filled before the pager uses
        // this adapter.
        return this.page.pageViews.length;
    }

    @Override // android.support.v4.view.PagerAdapter
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.page.pageViews[position]);
    }

    @Override // android.support.v4.view.PagerAdapter
    public int getItemPosition(Object object) {
        // The PagerAdapter default reports POSITION_UNCHANGED, so notifyDataSetChanged does not
        // rebuild views that are already attached.
        return super.getItemPosition(object);
    }

    @Override // android.support.v4.view.PagerAdapter
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(this.page.pageViews[position]);
        return this.page.pageViews[position];
    }

    @Override // android.support.v4.view.PagerAdapter
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override // android.support.v4.view.PagerAdapter
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
