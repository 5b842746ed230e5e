/*
 * Long toast confirming a saved trim, posted by onTrimSucceeded after the edited file record is
 * inserted and just before the activity finishes.
 */
package com.ixrara.recorder.view.activity;

import android.widget.Toast;

class TrimSuccessToastRunnable implements Runnable {
    final VideoTrimmerActivity trimmerActivity;

    TrimSuccessToastRunnable(VideoTrimmerActivity videoTrimmerActivity) {
        this.trimmerActivity = videoTrimmerActivity;
    }

    @Override
    public void run() {
        Toast.makeText(trimmerActivity, "Video edit successfully",
                Toast.LENGTH_LONG).show();
    }
}
