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
        // Only event 1 is handled. Any other event leaves copyStatus visible and the sheet's
        // loading state unchanged.
        if (event==1) {
            // copy done
            page.copyStatus.setVisibility(View.GONE);
            // update the page display
            page.navigateTo(page.currentPath);
            page.app.store.saveLastPath(page.currentPath);
            page.app.files.refresh();
            page.app.sheet.setLoading(false);
        }
        // ignore failure case
    }
}
