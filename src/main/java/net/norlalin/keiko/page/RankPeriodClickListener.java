package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import net.norlalin.keiko.R;

	/**
	 * A tap on any of a page's three filter buttons lands here.
	 */
	class RankPeriodClickListener implements View.OnClickListener {
		final RankPage	owner;
		RankPeriodClickListener(RankPage self)	{ owner = self; }

		public void onClick(View v) {
			// The page index comes from the button's string tag.
			int		id = Integer.valueOf(v.getTag().toString());
			int		count = owner.filterBars[id].getChildCount();
			
			for (int i=0; i<count; i++) {
				TextView	view = (TextView)owner.filterBars[id].getChildAt(i);
				
				// A child is the tapped one only if both its id and its page tag match.
				if (view.getId() == v.getId() && view.getTag().toString().equals(v.getTag().toString())) {
					// Disabling the selected button stops repeat taps on the range already chosen.
					view.setEnabled(false);
					view.setTextColor(ContextCompat.getColor(owner.app.activity, R.color.textcolor_white));
					view.setBackgroundResource(R.drawable.rank_green_bk);
					// The button's id picks that page's range: two ids map to week and new, and
					// any other id falls back to month. reload then fetches with the new range.
					switch (view.getId()) {
						case 2131034728:
							owner.timeRanges[id] = "week";
							break;
						case 2131034736:
							owner.timeRanges[id] = "new";
							break;
						default:
							owner.timeRanges[id] = "month";
							break;
					}
					owner.reload();
				}
				else {
					// Siblings are re-enabled and restyled as unselected.
					view.setEnabled(true);
					view.setTextColor(ContextCompat.getColor(owner.app.activity, R.color.textcolor_grey));
					view.setBackgroundResource(R.drawable.rank_white_bk);
				}
			}
		}
	}
