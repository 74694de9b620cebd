/*
 * Receives the outcome of deleteChapters. On event 1 it reloads the download index, sets
 * errorState to 1 and leaves the page; any other event is ignored.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.EventSink;

class DownloadResultCallback extends EventSink {
    final FileActionHandler owner;

    DownloadResultCallback(FileActionHandler host) {
        owner = host;
    }

    @Override
    public void onEventWithData(int event, Object object) {
        if (event == 1) {
            owner.app.settings.downloads.refreshIndex();
            owner.app.settings.downloads.errorState = 1;
            owner.app.goBack();
        }
    }
}
