/*
 * Delete-button handler bound to one row's path; the adapter is passed as the DeleteCallback, and
 * its onDeleted removes the row from the list.
 */
package com.ixrara.recorder.view.adapter;

import android.view.View;

import com.ixrara.recorder.e.DialogHelper;

/**
 * Shows the delete dialog; the adapter handles the delete result.
 */
class DeleteVideoListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String videoPath;

    DeleteVideoListener(VideoListAdapter adapter, String videoPath) {
        this.adapter = adapter;
        this.videoPath = videoPath;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.showDeleteDialog(adapter.activity, videoPath, adapter);
    }
}
