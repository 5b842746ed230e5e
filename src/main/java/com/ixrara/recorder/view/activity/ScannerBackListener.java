/*
 * Toolbar navigation handler for BarcodeScannerActivity; finishing the activity leads to its
 * onPause, which stops the camera.
 */
package com.ixrara.recorder.view.activity;

import android.view.View;

class ScannerBackListener implements View.OnClickListener {
    final BarcodeScannerActivity scannerActivity;

    ScannerBackListener(BarcodeScannerActivity barcodeScannerActivity) {
        this.scannerActivity = barcodeScannerActivity;
    }

    @Override
    public void onClick(View v) {
        scannerActivity.finish();
    }
}
