package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh relists currentPath without rebuilding the path segments.
 */
class RefreshListener4 implements SwipeRefreshLayout.OnRefreshListener {
    final SettingsSubPage page;

    RefreshListener4(SettingsSubPage parent) {
        page=parent;
    }
    @Override
    public void onRefresh() {
        page.refreshFolderList();
    }
}
