/*
 * Posted by UpdateDialog.restartDownload so that a retry starts a new download thread after 500
 * ms.
 */
package net.norlalin.keiko.comment;

class DownloadStartRunnable implements Runnable {
    final UpdateDialog owner;

    DownloadStartRunnable(UpdateDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void run() {
        owner.startDownload();
    }
}
