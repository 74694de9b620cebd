package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

	class RankRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		final RankPage owner;
		RankRefreshListener(RankPage self)	{ owner = self; }

		/**
		 * Pull-to-refresh reloads the pager's current page through reload.
		 */
		public void onRefresh() {
			owner.reload();
		}
	}
