/*
 * Runs one second after onUpdateChecked finds the build already checked. It opens the installer
 * for the smaller package, then makes the confirm button usable again and shows the reload option.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.widget.TextView;
import net.norlalin.keiko.R;

class UpdateDoneRunnable implements Runnable {
    final UpdateDialog owner;

    UpdateDoneRunnable(UpdateDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void run() {
        owner.installFallbackApk();
        ((TextView) owner.confirmView).setText(owner.app.activity.getString(R.string.update_ok));
        owner.confirmView.setEnabled(true);
        owner.reloadText.setVisibility(View.VISIBLE);
    }
}
