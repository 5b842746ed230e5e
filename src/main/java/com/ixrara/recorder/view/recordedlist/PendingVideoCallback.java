/*
 * Resumes the deferred action once the ad is dismissed: the fragment then starts recording or
 * opens the pending video.
 */
package com.ixrara.recorder.view.recordedlist;

import com.ixrara.recorder.e.AdCallback;

class PendingVideoCallback implements AdCallback {
    final RecordedVideoListFragment fragment;

    PendingVideoCallback(RecordedVideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismissed() {
        fragment.playPendingPath();
    }
}
