package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.lib.EventSink;

class CopyFinishedCallback extends EventSink {
    final SettingsSubPage page;

    CopyFinishedCallback(SettingsSubPage parent) {
        page=parent;
    }
    @Override
    public void onEventWithData(int event, Object data) {
        // Only event 1 is handled. Any other event leaves copyStatus visible and the spinner
        // running.
        if (event==1) {
            // copy done
            page.copyStatus.setVisibility(View.GONE);
            // update the page display
            page.navigateTo(page.currentPath);
            page.app.settings.saveLastPath(page.currentPath);
            page.app.bootstrap.checkCacheDir();
            page.refreshLayout.setRefreshing(false);
        }
        // ignore failure case
    }
}
