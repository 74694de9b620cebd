/*
 * Notice popup with a title, text and a detail line; show fills the detail view and hands the rest
 * to showWithText. Close, cancel and dismiss reach BaseDialog only when the optional
 * DefaultHandler does not veto them.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.widget.TextView;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.BaseDialog;
import net.norlalin.keiko.lib.DefaultHandler;

public class NoticeDialog extends BaseDialog {
    private TextView detailView;
    public DefaultHandler listener;

    public NoticeDialog() {
        super(R.layout.popup_notice, "dNotice");
    }

    @Override
    public void onCreated() {
        detailView = (TextView)contentView.findViewById(R.id.noticeText);
    }

    public void show(View convertView, String title, String text, String detail, DefaultHandler listener) {
        // Builds the dialog on first use so that detailView exists before setText.
        if(!shown) createDialog(true);
        this.listener = listener;
        detailView.setText(detail);
        showWithText(convertView, title, text);
    }

    @Override
    public void closeDialog() {
        // A listener whose isBusy returns true keeps the dialog open.
        if(listener != null) { if(!listener.isBusy()) super.closeDialog(); }
        else super.closeDialog();
    }

    @Override
    public void cancelDialog() {
        // A listener whose isReady returns true blocks cancelling.
        if(listener != null) { if(!listener.isReady()) super.cancelDialog(); }
        else super.cancelDialog();
    }

    @Override
    public void onDismissed() {
        // A listener whose isActive returns true withholds the base dismissal.
        if(listener != null) { if(!listener.isActive()) super.onDismissed(); }
        else super.onDismissed();
    }
}
