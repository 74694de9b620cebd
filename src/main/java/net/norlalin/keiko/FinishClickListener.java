/*
 * Closes the scan screen by finishing the QRCodeActivity it was given whenever the view is
 * clicked.
 */
package net.norlalin.keiko;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final QRCodeActivity activity;

    FinishClickListener(QRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View clickedView) {
        activity.finish();
    }
}
