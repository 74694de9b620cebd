package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull to refresh restarts paging from page 1 through reload.
 */
class UserFollowRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
  final UserFollowPage page;

  UserFollowRefreshListener(UserFollowPage userFollowPage) {
    this.page = userFollowPage;
  }

  @Override
  public void onRefresh() {
    this.page.reload();
  }
}
