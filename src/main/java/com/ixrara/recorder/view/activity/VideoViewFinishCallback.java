/*
 * Ad callback for VideoViewActivity's back press and close button; finishes the activity once the
 * ad is dismissed.
 */
package com.ixrara.recorder.view.activity;

import com.ixrara.recorder.e.AdCallback;

class VideoViewFinishCallback implements AdCallback {
    final VideoViewActivity videoViewActivity;

    VideoViewFinishCallback(VideoViewActivity videoViewActivity) {
        this.videoViewActivity = videoViewActivity;
    }

    @Override
    public void onDismissed() {
        videoViewActivity.finish();
    }
}
