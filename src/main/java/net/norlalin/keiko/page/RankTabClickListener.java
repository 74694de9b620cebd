/*
 * Switches the pager to the tapped tab. Tabs are matched by view id, and the tab's child index is
 * used as the page index, so tab order must follow page order. The matching tab turns green and
 * the rest turn light black.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import net.norlalin.keiko.R;

	class RankTabClickListener implements View.OnClickListener {
		final RankPage owner;
		RankTabClickListener(RankPage self)	{ owner = self; }

		public void onClick(View v) {
			int		unitCount = owner.tabContainer.getChildCount();
			
			for (int i=0; i<unitCount; i++) {
				TextView	tab = (TextView)owner.tabContainer.getChildAt(i);
				
				if (tab.getId() == v.getId()) {
					tab.setTextColor(ContextCompat.getColor(owner.app.activity, R.color.textcolor_ngreen));
					// jump without scrolling when motion is reduced
					if (owner.app.settings.prefs.disableAnimation)		owner.viewPager.setCurrentItem(i, false);
					else						owner.viewPager.setCurrentItem(i);
				}
				else {
					tab.setTextColor(ContextCompat.getColor(owner.app.activity, R.color.textcolor_lightblack));
				}
			}
		}
	}
