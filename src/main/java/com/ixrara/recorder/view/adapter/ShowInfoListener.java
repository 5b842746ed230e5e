package com.ixrara.recorder.view.adapter;

import android.view.View;

import com.ixrara.recorder.e.DialogHelper;

/**
 * Despite the name, this shows the delete dialog; the adapter handles the delete result.
 */
class ShowInfoListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String videoPath;

    ShowInfoListener(VideoListAdapter adapter, String videoPath) {
        this.adapter = adapter;
        this.videoPath = videoPath;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.showDeleteDialog(adapter.activity, videoPath, adapter);
    }
}
