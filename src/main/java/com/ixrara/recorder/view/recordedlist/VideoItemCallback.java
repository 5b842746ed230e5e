package com.ixrara.recorder.view.recordedlist;

import com.ixrara.recorder.view.adapter.VideoActionListener;

/**
 * Routes item actions from the adapter to the owning fragment.
 */
class VideoItemCallback implements VideoActionListener {
    final NotifyAdapterTask fragment;

    VideoItemCallback(NotifyAdapterTask fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlayVideo(String path) {
        fragment.fragment.openVideo(path);
    }

    @Override
    public void onCloseClick() {
        // The item's close button stops the running recording.
        fragment.fragment.stopRecordingService();
    }
}
