/*
 * Pull-to-refresh handler that requests the "home" API again with an empty JSON body; homeCallback
 * receives the result.
 */
package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

class HomeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final HomePageView page;

    HomeRefreshListener(HomePageView page) {
        this.page = page;
    }

    @Override
    public void onRefresh() {
        page.homeRequest.requestByName("home", "{}", page.homeCallback);
    }
}
