/*
 * Shows the trimmer's error text as a short toast; VideoTrimmerActivity.onTrimError posts it with
 * runOnUiThread, so the toast is made on the main thread whatever thread reports the error.
 */
package com.ixrara.recorder.view.activity;

import android.widget.Toast;

class TrimErrorToastRunnable implements Runnable {

    final VideoTrimmerActivity trimmerActivity;
    final String message;

    TrimErrorToastRunnable(VideoTrimmerActivity videoTrimmerActivity, String trimmingFailedStr) {
        this.trimmerActivity = videoTrimmerActivity;
        this.message = trimmingFailedStr;
    }

    @Override
    public void run() {
        Toast.makeText(trimmerActivity, message, Toast.LENGTH_SHORT).show();
    }
}
