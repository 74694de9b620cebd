/*
 * Click handler for the update notice's other row; it reports 2, and the update dialog's listener
 * answers by opening a fixed web page.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class NoticeWebClickListener implements View.OnClickListener {
    final UpdateNoticeDialog owner;

    NoticeWebClickListener(UpdateNoticeDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View v) {
        this.owner.listener.handle(2);
    }
}
