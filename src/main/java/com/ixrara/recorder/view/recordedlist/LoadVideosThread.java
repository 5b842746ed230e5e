package com.ixrara.recorder.view.recordedlist;

import com.ixrara.recorder.e.Logger;

class LoadVideosThread extends Thread {
    final RecordedVideoListFragment fragment;
    final int startLimit;
    final int endLimit;

    LoadVideosThread(RecordedVideoListFragment fragment, int startLimit, int endLimit) {
        this.fragment = fragment;
        this.startLimit = startLimit;
        this.endLimit = endLimit;
    }

    @Override
    public void run() {
        // Loads one page in the background, then posts the adapter update to the UI thread.
        Logger.log("RecordedVideoListFragment", "loadVideoList>>startLimit:" + startLimit + ":endLimit:" + endLimit);
        fragment.queryVideos(startLimit, endLimit);
        fragment.notifyAdapter();
    }
}
