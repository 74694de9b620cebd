/*
 * Click handler for the update notice's confirm row; it reports 1, and the update dialog's
 * listener answers by opening the download URL.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class NoticeConfirmClickListener implements View.OnClickListener {
    final UpdateNoticeDialog owner;

    NoticeConfirmClickListener(UpdateNoticeDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View v) {
        this.owner.listener.handle(1);
    }
}
