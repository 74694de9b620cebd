/*
 * Serves RankPage's prebuilt pageViews to the ViewPager. instantiateItem attaches the stored view
 * and returns it as the item key, destroyItem detaches it, and isViewFromObject matches by
 * identity, so pages are reused and never inflated here.
 */
package net.norlalin.keiko.page;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

	class RankPagesAdapter extends PagerAdapter {
		final RankPage owner;
		RankPagesAdapter(RankPage self)	{ owner = self; }

		public int getCount() {
			return owner.pageViews.length;
		}
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(owner.pageViews[position]);
		}
		public int 	getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(owner.pageViews[position]);
			return owner.pageViews[position];
		}
		public CharSequence getPageTitle(int position) {
			return null;
		}
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
