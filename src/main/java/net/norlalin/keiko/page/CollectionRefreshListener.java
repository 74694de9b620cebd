/*
 * Reloads the collection list from page 1 when the user pulls to refresh.
 */
package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

class CollectionRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

  final CollectionPage page;

  CollectionRefreshListener(CollectionPage page) {
    this.page = page;
  }

  @Override
  public void onRefresh() {
    page.reload();
  }

}
