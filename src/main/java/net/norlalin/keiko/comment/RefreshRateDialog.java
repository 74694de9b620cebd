/*
 * Popup that displays the screen's refresh rate and records acceptance and visibility flags in
 * settings.
 */
package net.norlalin.keiko.comment;

import android.view.View;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.BaseDialog;

public class RefreshRateDialog extends BaseDialog {
    private View okView;

    public RefreshRateDialog() {
        super(R.layout.popup_refresh_rate, "dLowrr");
    }

    @Override
    public void onCreated() {
        okView = contentView.findViewById(R.id.refresh_ok);
        okView.setOnClickListener(new RefreshRateClickListener(this));
        // The message reads, for example, "Ref: 60.0 Hz"; any exception while reading the rate
        // leaves the message unchanged.
        try { messageView.setText("Ref: " + app.activity.getWindowManager().getDefaultDisplay().getRefreshRate() + " Hz"); }
        catch(Exception ignored) { }
    }

    @Override
    public void showView(View convertView) {
        if(!shown) createDialog(true);
        dialog.show();
        trackPageStart();
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        // Runs after the base close and sets the visible flag in settings.
        app.settings.setRefreshRateVisible(true);
    }
}
