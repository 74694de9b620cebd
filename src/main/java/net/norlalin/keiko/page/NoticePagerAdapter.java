/*
 * Serves the two pre-built tab views of NoticePage to the ViewPager. instantiateItem adds the
 * stored view for a position and returns it as the key, destroyItem removes it, and
 * isViewFromObject matches by identity. The views are never recreated, so their lists keep their
 * rows across page changes.
 */
package net.norlalin.keiko.page;

import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class NoticePagerAdapter extends PagerAdapter {
    final NoticePage page;

    NoticePagerAdapter(NoticePage page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        // Fixed to the two entries of pageViews.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(page.pageViews[position]);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(page.pageViews[position]);
        return page.pageViews[position];
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
