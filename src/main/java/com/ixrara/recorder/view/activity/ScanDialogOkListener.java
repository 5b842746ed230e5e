/*
 * Ok button handler for the scan result dialog: dismisses the dialog, then finishes
 * BarcodeScannerActivity, so the scan screen closes after a single accepted result.
 */
package com.ixrara.recorder.view.activity;

import android.content.DialogInterface;

class ScanDialogOkListener implements DialogInterface.OnClickListener {
    final BarcodeScannerActivity scannerActivity;

    ScanDialogOkListener(BarcodeScannerActivity barcodeScannerActivity) {
        this.scannerActivity = barcodeScannerActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        scannerActivity.finish();
    }
}
