package com.ixrara.recorder.view.adapter;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.ixrara.recorder.live.R;
import com.ixrara.recorder.view.activity.VideoTrimmerActivity;

/**
 * The stored videoPath is really the item's uri, as passed from the more-menu listener.
 */
class VideoMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final VideoListAdapter adapter;
    final String videoPath;
    final String displayName;

    VideoMenuItemListener(VideoListAdapter adapter, String videoPath, String displayName) {
        this.adapter = adapter;
        this.videoPath = videoPath;
        this.displayName = displayName;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_edit_content:
                // Opens the trimmer with the name and uri given to this listener.
                VideoTrimmerActivity.startTrimmer(adapter.activity, displayName, videoPath);
                break;
            case R.id.item_hide_content:
                // False means hide; the uri is matched against item uris.
                adapter.setVideoHidden(videoPath, false);
                break;
        }
        return true;
    }
}
