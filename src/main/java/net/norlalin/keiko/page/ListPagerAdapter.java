/*
 * Pager adapter over a list of page Views from MyMedalPage. Each position adds the list's View to
 * the container and removes it when the pager discards it, and each page object is its own View.
 */
package net.norlalin.keiko.page;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class ListPagerAdapter extends PagerAdapter {
    private List items;
    final MyMedalPage owner;

    public ListPagerAdapter(MyMedalPage owner, List items) {
        super();
        this.owner = owner;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object item) {
        container.removeView((View) item);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView((View) items.get(position));
        return items.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create its pages on notifyDataSetChanged, so
        // changes to the list are shown.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
