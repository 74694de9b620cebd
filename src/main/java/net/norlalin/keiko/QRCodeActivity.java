/*
 * Runs a QR scan screen and returns its result to the caller. The library's CaptureManager owns
 * the camera decode and gets each lifecycle call forwarded after super. The album button starts an
 * image pick. onActivityResult then hands the picked Uri to QrDecodeTask, whose ScanResultListener
 * returns the decoded text. The torch and close buttons use their own listeners.
 */
package net.norlalin.keiko;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import net.norlalin.keiko.sync.QrDecodeTask;

/**
 * QR scan screen started by AppController.startQrScan. The camera scan returns through the
 * library's capture manager; a picture picked from the album is decoded by QrDecodeTask and
 * returned by ScanResultListener.
 */
public class QRCodeActivity extends Activity {
    /**
     * This request code lets onActivityResult tell the album pick apart from other results.
     */
    private static final int PICK_IMAGE = 1;

    /**
     * The torch button; TorchClickListener keeps the torch state in its alpha.
     */
    View pickButton;
    DecoratedBarcodeView barcodeView;
    private CaptureManager capture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        capture = new CaptureManager(this, barcodeView);
        // The scan options are read from the starting intent and any saved state before decoding
        // starts.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();

        pickButton = findViewById(R.id.qr_torch);
        // Half alpha is the initial torch state that TorchClickListener reads and changes.
        pickButton.setAlpha(.5f);
        pickButton.setOnClickListener(new TorchClickListener(this));
        findViewById(R.id.closeButton).setOnClickListener(new FinishClickListener(this));
        findViewById(R.id.qr_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK with an image type lets the user choose any image from a gallery
                // app.
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the pick is cancelled or returns no data, nothing is decoded and the camera scan
        // keeps running.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            new QrDecodeTask(this, data.getData(), new ScanResultListener(this)).execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The capture manager follows the activity's lifecycle, so the camera runs only while this
        // screen is resumed.
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets each key first. Only keys it does not consume reach the default
        // handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
