/*
 * Answers the mobile-network prompt from ConfirmDownloadCallback: isBusy() starts the status
 * poller anyway, while isActive() only returns to the previous page.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.DefaultHandler;

class DownloadCancelCallback extends DefaultHandler {
    final FileActionHandler owner;

    DownloadCancelCallback(FileActionHandler host) {
        owner = host;
    }

    @Override
    public boolean isBusy() {
        owner.app.statusPoller.start();
        return false;
    }

    @Override
    public boolean isActive() {
        owner.app.goBack();
        return false;
    }
}
