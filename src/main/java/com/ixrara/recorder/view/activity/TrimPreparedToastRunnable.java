/*
 * Shows a short fixed "onVideoPrepared" toast when the trimmer reports its video is ready; posted
 * through runOnUiThread from VideoTrimmerActivity.onVideoPrepared.
 */
package com.ixrara.recorder.view.activity;

import android.widget.Toast;

class TrimPreparedToastRunnable implements Runnable {
    final VideoTrimmerActivity trimmerActivity;

    TrimPreparedToastRunnable(VideoTrimmerActivity videoTrimmerActivity) {
        this.trimmerActivity = videoTrimmerActivity;
    }

    @Override
    public void run() {
        Toast.makeText(trimmerActivity, "onVideoPrepared",
                Toast.LENGTH_SHORT).show();
    }
}
