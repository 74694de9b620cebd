package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.lib.DefaultHandler;

class ShowProgressCallback extends DefaultHandler {
    final DownloadPage page;

    ShowProgressCallback(DownloadPage parent) {
        page=parent;
    }
    /**
     * Confirm of the delete dialog: shows the hint and deletes the selected books, then returns
     * false, so the dialog closes. DownloadConfirmCallback rebuilds the grid when the files are
     * gone.
     */
    @Override
    public boolean isBusy() {
        page.hintText.setVisibility(View.VISIBLE);
        page.app.settings.downloads.deleteBooks(page.selectedIds, page.confirmCallback);
        page.hideSelectBar();
        return false;
    }
}
