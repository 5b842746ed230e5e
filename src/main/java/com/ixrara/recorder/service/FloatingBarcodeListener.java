/*
 * Click handler on the floating widget that opens BarcodeScannerActivity from the service context.
 */
package com.ixrara.recorder.service;

import android.content.Intent;
import android.view.View;

import com.ixrara.recorder.view.activity.BarcodeScannerActivity;

class FloatingBarcodeListener implements View.OnClickListener {

    final FloatingViewService service;

    FloatingBarcodeListener(FloatingViewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(service, BarcodeScannerActivity.class);
        // A service is not an activity, so the new activity needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }
}
