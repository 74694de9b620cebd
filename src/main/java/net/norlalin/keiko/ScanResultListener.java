/*
 * Passes a decoded barcode's text back to the QRCodeActivity that opened the scan, under the extra
 * key "imgResult", then closes that activity.
 */
package net.norlalin.keiko;

import android.content.Intent;

import com.google.zxing.Result;

import net.norlalin.keiko.sync.ResultCallback;

class ScanResultListener implements ResultCallback {

    final QRCodeActivity activity;

    ScanResultListener(QRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Result result) {
        // A null result is ignored, so the activity stays open.
        if (result != null) {
            Intent intent = new Intent();
            intent.putExtra("imgResult", result.getText());
            activity.setResult(2131034501, intent);

            activity.finish();
        }
    }
}
