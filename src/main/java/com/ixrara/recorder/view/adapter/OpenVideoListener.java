/*
 * Row click handler bound to one path; it opens the video through the adapter, which first checks
 * that the file still exists.
 */
package com.ixrara.recorder.view.adapter;

import android.view.View;

class OpenVideoListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String videoPath;

    OpenVideoListener(VideoListAdapter adapter, String videoPath) {
        this.adapter = adapter;
        this.videoPath = videoPath;
    }

    @Override
    public void onClick(View view) {
        adapter.openVideo(videoPath);
    }
}
