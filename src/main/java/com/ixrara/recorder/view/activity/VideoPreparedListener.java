/*
 * Starts playback in VideoViewActivity once the media player reports it is prepared. If starting
 * throws, it shows a toast and stores "640x640" under "key_video_res", so later reads of that
 * preference get that resolution; playback is not retried here.
 */
package com.ixrara.recorder.view.activity;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.ixrara.recorder.e.PreferenceStore;

class VideoPreparedListener implements android.media.MediaPlayer.OnPreparedListener {
    final VideoViewActivity videoViewActivity;

    VideoPreparedListener(VideoViewActivity videoViewActivity) {
        this.videoViewActivity = videoViewActivity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            videoViewActivity.videoView.start();
        } catch (Exception e) {
            Toast.makeText(videoViewActivity, "Changing video resolution. Try again !!!", Toast.LENGTH_LONG).show();
            PreferenceStore preferenceStore = PreferenceStore.getInstance(videoViewActivity);
            preferenceStore.putString("key_video_res", "640x640");
        }
    }
}
