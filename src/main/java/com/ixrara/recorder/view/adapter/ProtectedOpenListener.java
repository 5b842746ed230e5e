/*
 * Play-content button handler that opens the video only after the PIN gate: directly when the PIN
 * was already accepted or none is set, otherwise through the PIN dialog as action 2.
 */
package com.ixrara.recorder.view.adapter;

import android.view.View;

import com.ixrara.recorder.e.MediaUtils;
import com.ixrara.recorder.e.PreferenceStore;

class ProtectedOpenListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String videoPath;

    ProtectedOpenListener(VideoListAdapter adapter, String videoPath) {
        this.adapter = adapter;
        this.videoPath = videoPath;
    }

    @Override
    public void onClick(View v) {
        if (MediaUtils.pinVerified || !PreferenceStore.getInstance(adapter.activity).getBoolean("key_set_pin")) {
            adapter.openVideo(videoPath);
        } else {
            adapter.checkPinThen(2, videoPath);
        }
    }
}
