/*
 * Swipe-to-refresh listener bound to a FileActionHandler.
 */
package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh rebuilds the list; buildChapterList() turns the spinner off.
 */
class FileRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Handler whose buildChapterList rebuilds the list on each swipe; it is fixed at construction.
     */
    final FileActionHandler owner;

    FileRefreshListener(FileActionHandler host) {
        owner = host;
    }

    @Override
    public void onRefresh() {
        owner.buildChapterList();
    }
}
