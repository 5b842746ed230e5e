/*
 * Share-button handler bound to one path; it hands the path and the adapter's activity to
 * MediaUtils.shareVideo, with no PIN check.
 */
package com.ixrara.recorder.view.adapter;

import android.view.View;

import com.ixrara.recorder.e.MediaUtils;

class ShareVideoListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String videoPath;

    ShareVideoListener(VideoListAdapter adapter, String videoPath) {
        this.adapter = adapter;
        this.videoPath = videoPath;
    }

    @Override
    public void onClick(View view) {
        MediaUtils.shareVideo(videoPath, adapter.activity);
    }
}
