/*
 * Builds and immediately shows a full-screen agreement dialog from a JSON object with title, about
 * and link. The constructor does all the setup. It inflates the layout, sizes the window, wires
 * the button and key listeners, and picks a status bar style from the SDK level and a status bar
 * height read by reflection. The listeners hold this object, and confirm and cancel report 1 or -1
 * to the caller's DefaultHandler.
 */
package net.norlalin.keiko.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Field;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.DefaultHandler;

import org.json.JSONObject;

/**
 * A full-screen, non-cancelable dialog that shows a title, description and link taken from JSON.
 * confirm() reports 1 and dismisses. cancel() reports -1 but does not dismiss.
 */
public class AgreementDialog {
    protected View contentView;
    public Dialog dialog;

    private LayoutInflater inflater;
    Activity activity;

    private TextView titleView;
    private TextView aboutView;
    /**
     * Stays "" unless title, about and link are all present in the JSON.
     */
    String link = "";

    DefaultHandler callback;
    private boolean translucentStatus = false;

    public AgreementDialog(Activity activity, JSONObject data, DefaultHandler callback) {
        this.activity = activity;
        this.callback = callback;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the root layout params are ignored until
        // setContentView attaches the view.
        contentView = inflater.inflate(R.layout.dialog_page, null);

        dialog = new Dialog(activity, R.style.DialogTheme);
        // Copying the current attributes first means only width and height change, so the window
        // fills the screen while keeping its other settings.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Gravity.TOP pins the full-size window to the top edge.
        window.setGravity(Gravity.TOP);

        // Together with DialogKeyListener consuming back, this means the dialog can't be closed
        // except through its own buttons.
        dialog.setCancelable(false);
        dialog.setContentView(contentView);

        contentView.findViewById(R.id.dialog0).setOnClickListener(new DialogCancelListener(this));
        contentView.findViewById(R.id.loginButton).setOnClickListener(new DialogConfirmListener(this));

        // Translucent status is used only on KitKat or later, and only when the status bar height
        // resolves to more than 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getStatusBarHeight() > 0) {
            translucentStatus = true;
        }
        if (translucentStatus) {
            // On Lollipop and later the layout extends under a transparent status bar drawn by the
            // window. On KitKat the translucent flag is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        titleView = (TextView) contentView.findViewById(R.id.title);
        aboutView = (TextView) contentView.findViewById(R.id.siteDescription);

        // cancelButton is wired to DialogLinkListener, not to the DialogCancelListener used for
        // dialog0.
        contentView.findViewById(R.id.cancelButton).setOnClickListener(new DialogLinkListener(this));
        dialog.setOnKeyListener(new DialogKeyListener(this));

        // The keys are read in order. A missing title or about skips the later keys, leaving link
        // as "".
        try {
            titleView.setText(data.getString("title"));
            aboutView.setText(data.getString("about"));
            link = data.getString("link");
        } catch (Exception busy) {}

        // The dialog is shown from the constructor, so the activity must still be running when
        // this object is created.
        dialog.show();
    }

    public int getStatusBarHeight() {
        return readStatusBarHeight(false);
    }

    /**
     * Reads the platform's internal status_bar_height dimension by reflection. Any failure along
     * the way returns 0.
     */
    public int readStatusBarHeight(boolean noCache) {
        try {
            // field.get ignores its argument for a static field, so the new instance created here
            // only has to be constructible.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id. Its value is turned into text and parsed back to an
            // int before the dimension lookup.
            int x = Integer.parseInt(field.get(obj).toString());
            // getDimensionPixelSize converts the dimension to whole pixels for the current
            // density.
            return activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            return 0;
        }
    }

    public void confirm() {
        // The callback is notified before the dialog is dismissed.
        callback.handle(1);
        dialog.dismiss();
    }

    public void cancel() {
        callback.handle(-1);
    }
}
