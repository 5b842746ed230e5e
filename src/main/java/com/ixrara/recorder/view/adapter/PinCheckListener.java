/*
 * Show-content button handler that unhides a hidden video, asking for the PIN first when one is
 * set and not yet verified.
 */
package com.ixrara.recorder.view.adapter;

import android.view.View;

import com.ixrara.recorder.d.VideoInfo;
import com.ixrara.recorder.e.Logger;
import com.ixrara.recorder.e.MediaUtils;
import com.ixrara.recorder.e.PreferenceStore;

class PinCheckListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final VideoInfo info;

    PinCheckListener(VideoListAdapter adapter, VideoInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        Logger.log("VideoListRecyclerViewAdapter","Utility.IS_SET_PIN:"+ MediaUtils.pinVerified+":"+ PreferenceStore.getInstance(adapter.activity).getBoolean("key_set_pin"));
        // Unhides at once when the PIN was already accepted or no PIN is set; otherwise action 1
        // waits behind the PIN dialog, and the string passed is the file id, not a path.
        if (MediaUtils.pinVerified || !PreferenceStore.getInstance(adapter.activity).getBoolean("key_set_pin")) {
            adapter.setVideoVisible(info.getFileId(), true);
        } else {
            adapter.checkPinThen(1, info.getFileId());
        }
    }
}
