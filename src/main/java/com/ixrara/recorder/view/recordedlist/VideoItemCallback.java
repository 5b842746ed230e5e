/*
 * Forwards adapter item actions to the fragment behind the NotifyAdapterTask: a play request opens
 * the video at that path, and the close action stops recording.
 */
package com.ixrara.recorder.view.recordedlist;

import com.ixrara.recorder.view.adapter.VideoActionListener;

class VideoItemCallback implements VideoActionListener {
    final NotifyAdapterTask task;

    VideoItemCallback(NotifyAdapterTask task) {
        this.task = task;
    }

    @Override
    public void onPlayVideo(String path) {
        task.fragment.openVideo(path);
    }

    @Override
    public void onCloseClick() {
        task.fragment.stopRecordingService();
    }
}
