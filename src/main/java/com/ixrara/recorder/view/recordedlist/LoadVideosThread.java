/*
 * Runs one page load off the UI thread: the fragment queries the page given by startLimit and
 * count, then posts an adapter refresh. That refresh is queued behind the additions the query has
 * posted.
 */
package com.ixrara.recorder.view.recordedlist;

import com.ixrara.recorder.e.Logger;

class LoadVideosThread extends Thread {
    final RecordedVideoListFragment fragment;
    final int startLimit;
    final int count;

    LoadVideosThread(RecordedVideoListFragment fragment, int startLimit, int count) {
        this.fragment = fragment;
        this.startLimit = startLimit;
        this.count = count;
    }

    @Override
    public void run() {
        Logger.log("RecordedVideoListFragment", "loadVideoList>>startLimit:" + startLimit + ":count:" + count);
        fragment.queryVideos(startLimit, count);
        fragment.notifyAdapter();
    }
}
