package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.lib.DefaultHandler;

class ShowProgressCallback extends DefaultHandler {
    final DownloadPage page;

    ShowProgressCallback(DownloadPage parent) {
        page=parent;
    }
    /**
     * Shows progress before starting the cache load, then returns false, as the other callbacks do
     * when complete.
     */
    @Override
    public boolean isBusy() {
        page.progressView.setVisibility(View.VISIBLE);
        page.app.store.cache.load(page.loadKey,page.loadArgs);
        return false;
    }
}
