/*
 * Keeps the tab strip in step with the pager. onPageScrolled slides the indicator. onPageSelected
 * recolors the tabs, loads a page that has no rows and updates its covers. Once a swipe settles,
 * onPageScrollStateChanged scrolls the selected tab into view and recycles other pages' bitmaps.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import net.norlalin.keiko.R;

	class RankPageChangeListener implements ViewPager.OnPageChangeListener {
		final RankPage owner;
		int		targetScrollX;
		boolean userSwiped;
		RankPageChangeListener(RankPage self)	{ owner = self; userSwiped = false; }

		public void onPageScrollStateChanged(int state) {
			// Acts only at idle, after a selection has set userSwiped.
			if (state == ViewPager.SCROLL_STATE_IDLE && userSwiped) {
				// move tab into screen
				targetScrollX = owner.tabContainer.getChildAt(owner.viewPager.getCurrentItem()).getRight() - owner.tabScrollView.getScrollX() + owner.tabWidth - owner.app.displayMetrics.widthPixels;
				if (targetScrollX > 0)			owner.tabScrollView.scrollBy(targetScrollX, 0);
				else {
					// Otherwise a negative value means the tab's left edge is hidden on the left,
					// and the strip scrolls back by that amount.
					targetScrollX = owner.tabContainer.getChildAt(owner.viewPager.getCurrentItem()).getLeft() - owner.tabScrollView.getScrollX();
					if (targetScrollX < 0)		owner.tabScrollView.scrollBy(targetScrollX, 0);
				}
				// release memory of the hidden pages
				int	len = owner.bookListHelpers.length;
				
				for (int i=0; i<len; i++) {
					// Pages other than the current one keep their helpers but lose their bitmaps.
					if (i != owner.viewPager.getCurrentItem() && owner.bookListHelpers[i] != null) {
						owner.bookListHelpers[i].recycle();
					}
				}
			}
		}
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// indicator location
			owner.indicatorParams.setMargins((int)(owner.tabWidth * position + owner.tabWidth * positionOffset) + owner.indicatorOffsetX, owner.indicatorTop, 0, 0);
			owner.indicator.setLayoutParams(owner.indicatorParams);
		}
		public void onPageSelected(int position) {
			// highlight the selected tab
			int		unitCount = owner.tabContainer.getChildCount();
			
			for (int i=0; i<unitCount; i++) {
				TextView	tab = (TextView)owner.tabContainer.getChildAt(i);
				
				tab.setTextColor(ContextCompat.getColor(owner.app.activity, R.color.textcolor_lightblack));
			}
			((TextView)owner.tabContainer.getChildAt(position)).setTextColor(ContextCompat.getColor(owner.app.activity, R.color.textcolor_ngreen));
			userSwiped = true;
			// request fetching if needed
			if (owner.bookContainers[position].getChildCount() < 1 && !owner.refreshLayouts[position].isRefreshing()) {
				owner.reload();
			}
			// update the visible page
			if (owner.bookListHelpers[position] != null)	owner.bookListHelpers[position].postUpdate();
		}
	}
