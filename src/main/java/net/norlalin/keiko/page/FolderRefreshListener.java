/*
 * Swipe-to-refresh listener for the folder browser in SettingsSubPage.
 */
package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh relists currentPath without rebuilding the path segments.
 */
class FolderRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Sub-page whose refreshFolderList runs on every swipe; it is set once.
     */
    final SettingsSubPage page;

    FolderRefreshListener(SettingsSubPage parent) {
        page=parent;
    }
    @Override
    public void onRefresh() {
        page.refreshFolderList();
    }
}
