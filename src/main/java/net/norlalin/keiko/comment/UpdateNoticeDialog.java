/*
 * Notice popup that UpdateDialog opens after repeated download failures. Its two rows report 2 and
 * 1 to the handler given to show, and dismissal reports 0.
 */
package net.norlalin.keiko.comment;

import android.view.View;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.BaseDialog;
import net.norlalin.keiko.lib.DefaultHandler;

public class UpdateNoticeDialog extends BaseDialog {
    public DefaultHandler listener;

    public UpdateNoticeDialog() {
        super(R.layout.popup_update_notice, "dUpdateNotice");
    }

    @Override
    public void onCreated() {
        this.contentView.findViewById(R.id.l_goto).setOnClickListener(new NoticeWebClickListener(this));
        this.contentView.findViewById(R.id.l_confirm).setOnClickListener(new NoticeConfirmClickListener(this));
    }

    public void show(View parent, DefaultHandler handler) {
        this.listener = handler;
        super.showView(parent);
    }

    @Override
    public void onDismissed() {
        // There is no null check, so show must have set listener before the dialog is dismissed.
        this.listener.handle(0);
    }
}
