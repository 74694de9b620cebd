/*
 * Popup that shows a spoiler warning, with a checkbox row that turns the warning off for later.
 * The caller passes a DefaultHandler to show, and the close, cancel and dismiss overrides ask that
 * handler first. A busy handler stops closing, a ready one stops cancelling, and an active one
 * stops the base dismiss handling. With no handler, all three calls go straight to BaseDialog.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.BaseDialog;
import net.norlalin.keiko.lib.DefaultHandler;

public class SpoilerDialog extends BaseDialog {
    RelativeLayout spoilerView;
    /**
     * Set by show; while it is null, none of the three overrides blocks anything.
     */
    public DefaultHandler interceptor;

    public SpoilerDialog() {
        super(R.layout.popup_spoiler, "dSpoiler");
    }

    @Override
    public void onCreated() {
        spoilerView = this.contentView.findViewById(R.id.l_spoiler);
        spoilerView.setOnClickListener(new SpoilerClickListener(this));

        // The child at index 1 of the row is the checkbox image. The layout must keep an ImageView
        // there, or the cast fails.
        if(app.settings.settings.skipSpoilerWarning) {
            ((ImageView)spoilerView.getChildAt(1)).setImageResource(R.drawable.checkbox_on);
        } else {
            ((ImageView)spoilerView.getChildAt(1)).setImageResource(R.drawable.checkbox_off);
        }
    }

    public void show(View parent, DefaultHandler handler) {
        // The handler is stored before showing, so even the first close or cancel asks it.
        this.interceptor = handler;
        super.showView(parent);
    }

    @Override
    public void closeDialog() {
        if(this.interceptor != null) {
            if(this.interceptor.isBusy()) {
                return;
            }
            super.closeDialog();
        } else {
            super.closeDialog();
        }
    }

    @Override
    public void cancelDialog() {
        if(this.interceptor != null) {
            if(this.interceptor.isReady()) {
                return;
            }
            super.cancelDialog();
        } else {
            super.cancelDialog();
        }
    }

    @Override
    public void onDismissed() {
        if(this.interceptor != null) {
            if(this.interceptor.isActive()) {
                return;
            }
            super.onDismissed();
        } else {
            super.onDismissed();
        }
    }
}
