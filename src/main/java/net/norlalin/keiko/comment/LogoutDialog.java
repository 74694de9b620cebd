/*
 * Popup holding a night mode toggle row; clicks are handled by LogoutClickListener, and close,
 * cancel and dismiss are gated by an optional DefaultHandler. onCreated sets the toggle icon from
 * the current setting so the popup opens showing the right state.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.BaseDialog;
import net.norlalin.keiko.lib.DefaultHandler;

public class LogoutDialog extends BaseDialog {
    public DefaultHandler listener;
    RelativeLayout toggleButton;

    public LogoutDialog() {
        super(R.layout.popup_night_mode, "dLogout");
    }

    @Override
    public void onCreated() {
        toggleButton = (RelativeLayout)contentView.findViewById(R.id.nightToggle);
        toggleButton.setOnClickListener(new LogoutClickListener(this));

        if(app.settings.style.nightMode) ((ImageView)toggleButton.getChildAt(1)).setImageResource(R.drawable.ic_toggle_on);
        else ((ImageView)toggleButton.getChildAt(1)).setImageResource(R.drawable.ic_toggle_off);
    }

    public void show(View convertView, DefaultHandler listener) {
        // The listener is stored before showing, so any close during display already sees it.
        this.listener = listener;
        super.showView(convertView);
    }

    @Override
    public void closeDialog() {
        // With a listener present, closing goes ahead only when isBusy returns false.
        if(listener != null) { if(!listener.isBusy()) super.closeDialog(); }
        else super.closeDialog();
    }

    @Override
    public void cancelDialog() {
        // With a listener present, cancelling goes ahead only when isReady returns false.
        if(listener != null) { if(!listener.isReady()) super.cancelDialog(); }
        else super.cancelDialog();
    }

    @Override
    public void onDismissed() {
        // With a listener present, the base dismissal runs only when isActive returns false.
        if(listener != null) { if(!listener.isActive()) super.onDismissed(); }
        else super.onDismissed();
    }
}
