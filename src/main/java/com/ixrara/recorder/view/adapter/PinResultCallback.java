/*
 * Carries a pending row action through the PIN dialog. On acceptance it runs action 1 (unhide,
 * where the string is a file id) or action 2 (open, where the string is a path).
 */
package com.ixrara.recorder.view.adapter;

import com.ixrara.recorder.e.MediaUtils;
import com.ixrara.recorder.e.PinCallback;

class PinResultCallback implements PinCallback {
    final VideoListAdapter adapter;
    final int pinAction;
    final String videoPath;

    PinResultCallback(VideoListAdapter adapter, int pinAction, String videoPath) {
        this.adapter = adapter;
        this.pinAction = pinAction;
        this.videoPath = videoPath;
    }

    @Override
    public void onPinAccepted(String pin) {
        // Marks the PIN as verified, so later protected actions skip the PIN dialog.
        MediaUtils.pinVerified = true;
        // Any other action code only sets the verified flag.
        if (pinAction == 1) {
            adapter.setVideoVisible(videoPath, true);
        } else if (pinAction == 2) {
            adapter.openVideo(videoPath);
        }
    }
    @Override
    public void onPinRejected() {

    }
}
