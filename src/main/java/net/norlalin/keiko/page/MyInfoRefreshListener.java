/*
 * Swipe-to-refresh handler for ProfilePage: asks the api for myInfos with profile and both notify
 * flags set, and myInfosCallback handles the reply.
 */
package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

class MyInfoRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ProfilePage owner;

    MyInfoRefreshListener(ProfilePage page) {
        owner = page;
    }

    @Override
    public void onRefresh() {
        owner.api.requestByName("myInfos", "{\"profile\":1,\"detail_notify\":1,\"classic_notify\":1}", owner.myInfosCallback);
    }
}
