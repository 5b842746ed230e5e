/*
 * Thumbnail click handler bound to one path; like the row click, it opens the video without a PIN
 * check.
 */
package com.ixrara.recorder.view.adapter;

import android.view.View;

class PlayVideoListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String videoPath;

    PlayVideoListener(VideoListAdapter adapter, String videoPath) {
        this.adapter = adapter;
        this.videoPath = videoPath;
    }

    @Override
    public void onClick(View view) {
        adapter.openVideo(videoPath);
    }
}
