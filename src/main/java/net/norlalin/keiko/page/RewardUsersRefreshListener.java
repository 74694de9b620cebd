/*
 * Swipe refresh listener that calls reload on the rewarded users page every time the user pulls
 * down.
 */
package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

class RewardUsersRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final RewardUsersPage page;

    RewardUsersRefreshListener(RewardUsersPage page) {
        this.page = page;
    }

    @Override
    public void onRefresh() {
        // Pull-down restarts paging from page 1; the page-1 render then replaces all rows.
        page.reload();
    }
}
