/*
 * Turns events from the update download thread into calls on UpdateDialog. Negative ids mean
 * failure, 1 means completion, 8 carries the bytes downloaded so far and 9 the total size; both 8
 * and 9 end by redrawing the progress bar.
 */
package net.norlalin.keiko.comment;

import net.norlalin.keiko.lib.EventSink;

class DownloadProgressListener extends EventSink {
    final UpdateDialog owner;

    DownloadProgressListener(UpdateDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onEventId(int eventId) {
        // Events without data reuse the data path with null; ids 8 and 9 read data, so they must
        // arrive with it.
        this.onEventWithData(eventId, null);
    }

    @Override
    public void onEventWithData(int eventId, Object data) {
        switch (eventId) {
            case -3:
            case -2:
            case -1:
                this.owner.onDownloadFailed();
                break;
            case 1:
                this.owner.onDownloadComplete();
                break;
            case 8:
                this.owner.downloadedSize = Integer.valueOf(data.toString());
                // When more bytes have arrived than the known total, the total becomes downloaded
                // plus 1 MiB so the bar stays below full. For example, 5,000,000 bytes against a
                // total of 1 sets the total to 6,048,576.
                if(this.owner.totalSize < this.owner.downloadedSize) {
                    this.owner.totalSize = this.owner.downloadedSize + 1024 * 1024;
                    this.owner.sizeText = this.owner.sizeFormat.format(this.owner.totalSize / 1024f / 1024f);
                }
                this.owner.updateProgress();
                break;
            case 9:
                this.owner.totalSize = Integer.valueOf(data.toString());
                // A total of 1 is the value the dialog resets to, so in that case the size label
                // keeps its earlier text.
                if(this.owner.totalSize != 1) {
                    this.owner.sizeText = this.owner.sizeFormat.format(this.owner.totalSize / 1024f / 1024f);
                }
                this.owner.updateProgress();
                break;
        }
    }
}
