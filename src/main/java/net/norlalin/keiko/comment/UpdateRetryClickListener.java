/*
 * Tapping the failure area restarts the download, but only while the retry text is visible;
 * onDownloadFailed shows that text and restartDownload hides it.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class UpdateRetryClickListener implements View.OnClickListener {
    final UpdateDialog owner;

    UpdateRetryClickListener(UpdateDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View v) {
        if(owner.restartText.getVisibility() == View.VISIBLE) {
            owner.restartDownload();
        }
    }
}
