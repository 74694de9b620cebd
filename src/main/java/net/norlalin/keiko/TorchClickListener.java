/*
 * Turns the scanner torch on or off on each click, using the pick button's alpha as the state:
 * below 1 means off, so a click raises it to 1 and lights the torch.
 */
package net.norlalin.keiko;

import android.view.View;

class TorchClickListener implements View.OnClickListener {

    final QRCodeActivity activity;

    TorchClickListener(QRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.pickButton.getAlpha() < 1f) {
            activity.pickButton.setAlpha(1f);
            activity.barcodeView.setTorchOn();
        } else {
            activity.pickButton.setAlpha(.5f);
            activity.barcodeView.setTorchOff();
        }
    }
}
