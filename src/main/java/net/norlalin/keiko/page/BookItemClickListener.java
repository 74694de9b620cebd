/*
 * When navigation to BookDetailPage succeeds, the click passes five values from the clicked view's
 * tags to setBookInfo. The first is parsed with Integer.valueOf, so a tag that is not numeric
 * throws.
 */
package net.norlalin.keiko.page;

import android.view.View;

	class BookItemClickListener implements View.OnClickListener {
		final RankPage	owner;
		BookItemClickListener(RankPage self)	{ owner = self; }

		public void onClick(View v) {
			if (owner.app.navigateTo(BookDetailPage.class)) {
				((BookDetailPage)owner.app.currentPage).setBookInfo(Integer.valueOf(v.getTag(2131034387).toString()), 
														   v.getTag(2131034393).toString(), 
														   v.getTag(2131034381).toString(), 
														   v.getTag(2131034380).toString(), 
														   v.getTag(2131034379).toString());
			}
		}
	}
