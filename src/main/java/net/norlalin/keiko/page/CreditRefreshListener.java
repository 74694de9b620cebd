package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

class CreditRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final CreditPage owner;

    CreditRefreshListener(CreditPage owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        // Calls fetchData() directly, so the loading guard in reload() does not apply to swipes.
        owner.fetchData();
    }
}
