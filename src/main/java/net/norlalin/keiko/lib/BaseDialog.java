/*
 * Base for full-screen overlay dialogs built from a layout resource. createDialog inflates the
 * layout and picks up optional views by fixed ids (cancel, shadow, close, submit, title, message).
 * It builds a top-aligned, screen-filling Dialog, wires clicks to overridable dismissal methods
 * and registers itself as the app's active overlay. The show methods build the dialog on first
 * use, skip showing while the app is suspended and log an analytics page start. The dismiss
 * listener logs the matching page end and calls onDismissed.
 */
package net.norlalin.keiko.lib;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.R;

public class BaseDialog {
    public AppController app;
    public int layoutId;
    public Dialog dialog;
    /**
     * Page name sent to analytics on show and on dismissal. It stays empty unless the two-argument
     * constructor is used.
     */
    public String pageName = "";

    protected View contentView;
    protected View shadowView = null;
    protected View cancelView = null;
    protected View closeView = null;
    public View confirmView = null;

    public TextView titleView = null;
    protected TextView messageView = null;

    /**
     * Set at the end of createDialog. The show methods check it so the layout is inflated only
     * once per instance.
     */
    public boolean shown = false;
    /**
     * Mirrors the flag passed to createDialog. DismissClickListener checks it together with
     * canCancel.
     */
    public boolean cancelable = true;


    public BaseDialog(int id) {
        this.layoutId = id;
    }

    public BaseDialog(int id, String page) {
        this.layoutId = id;
        this.pageName = page;
    }


    // return false to keep the dialog open when the cancel view is clicked
    public boolean canCancel() {
        return true;
    }


    /**
     * Each call inflates a new content view and creates a new Dialog, replacing the fields. Views
     * missing from the layout come back null and simply get no listener.
     */
    public void createDialog(boolean cancelable) {
        app = AppController.getInstance();
        contentView = app.layoutInflater.inflate(this.layoutId, null);
        try {
            cancelView = contentView.findViewById(R.id.dialog_cancel);
        }
        catch (Exception ex) {}
        try {
            shadowView = contentView.findViewById(R.id.dialog_shadow);
        }
        catch (Exception ex) {}
        try {
            closeView = contentView.findViewById(R.id.dialog_close);
        }
        catch (Exception ex) {}
        try {
            confirmView = contentView.findViewById(R.id.dialog_submit);
        }
        catch (Exception ex) {}

        try {
            titleView = (TextView)contentView.findViewById(R.id.msg_title);
        }
        catch (Exception ex) {}
        try {
            messageView = (TextView)contentView.findViewById(R.id.msg_text);
        }
        catch (Exception ex) {}

        if (shadowView != null) {
            // Example: at density 2 the shadow view gets an elevation of 8 px.
            ViewCompat.setElevation(shadowView, 4 * app.displayMetrics.density);
        }

        dialog = new Dialog(app.activity, R.style.Dialog);
        // When dialog animations are turned off in settings, the window's animation style is
        // swapped for DialogSlideEmpty.
        if (!app.settings.settings.animateDialogs) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogSlideEmpty;
        }

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copies the current window attributes so that only the width and height change, to fill
        // the screen.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.TOP);
        dialog.setCancelable(cancelable);
        this.cancelable = cancelable;
        dialog.setContentView(this.contentView);

        if (this.cancelView != null) {
            // The cancel view dismisses only when cancelable and canCancel both allow it. The
            // close and submit views below go through cancelDialog and closeDialog with no such
            // check.
            cancelView.setOnClickListener(new DismissClickListener(this));
        }

        if (this.closeView != null) {
            closeView.setOnClickListener(new CancelClickListener(this));
        }

        if (this.confirmView != null) {
            confirmView.setOnClickListener(new CloseClickListener(this));
        }

        dialog.setOnDismissListener(new DialogDismissListener(this));

        // Marks this dialog as the app's current overlay as soon as it is built, before it is
        // shown.
        app.activeOverlay = this;

        // onCreated runs with all views found and listeners wired, but before shown is set and
        // before the status-bar window flags are applied.
        onCreated();
        this.shown = true;

        // On API 21 and up the status bar is made transparent and content is laid out behind it.
        // On 19 and 20 the translucent-status flag is used instead.
        if (app.statusBarOverlap) {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            else if (android.os.Build.VERSION.SDK_INT >= 19) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }


    /**
     * Builds a cancelable dialog without showing it. A later showView or showWithText then skips
     * creation because shown is true.
     */
    public void show2() {
        // shortcut
        createDialog(true);
    }


    public void showWithText(View anchor, String title, String text) {
        if (!this.shown) {
            createDialog(true);
        }

        // While suspended, the dialog is still built if needed, but it is neither shown nor
        // tracked.
        if (app.suspended)
            return;
        // A null title or text clears the field rather than keeping the earlier text.
        if (titleView != null) {
            if (title != null)
                titleView.setText(title);
            else
                titleView.setText("");
        }
        if (messageView != null) {
            if (text != null)
                messageView.setText(text);
            else
                messageView.setText("");
        }

        dialog.show();
        // Each show starts an analytics page, which DialogDismissListener ends on dismissal.
        trackPageStart();
    }


    public void showView(View anchor) {
        if (!this.shown) {
            createDialog(true);
        }

        if (app.suspended)
            return;
        dialog.show();
        trackPageStart();
    }


    public void enableFullScreen() {
        // Failures, such as the dialog not having been created yet, are swallowed.
        try {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        catch (Exception ex) {}
    }

    public void disableFullScreen() {
        try {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        catch (Exception ex) {}
    }


    public void dismissDialog() {
        dialog.dismiss();
    }


    /**
     * Reached from the close view's click. By default it is identical to closeDialog; both just
     * dismiss.
     */
    public void cancelDialog() {
        dismissDialog();
    }


    public void closeDialog() {
        dismissDialog();
    }


    /**
     * Called by DialogDismissListener on every dismissal, whichever path closed the dialog.
     */
    public void onDismissed() {
    }


    public void onCreated() {
    }


    public void trackPageStart() {
        JAnalyticsInterface.onPageStart(app.activity, this.pageName);
    }
}
