/*
 * Ad callback for VideoTrimmerActivity's back press: once the ad is dismissed it finishes the
 * activity, the step super.onBackPressed would otherwise take.
 */
package com.ixrara.recorder.view.activity;

import com.ixrara.recorder.e.AdCallback;

class TrimFinishCallback implements AdCallback {
    final VideoTrimmerActivity trimmerActivity;

    TrimFinishCallback(VideoTrimmerActivity trimmerActivity) {
        this.trimmerActivity = trimmerActivity;
    }

    @Override
    public void onDismissed() {
        trimmerActivity.finish();
    }
}
