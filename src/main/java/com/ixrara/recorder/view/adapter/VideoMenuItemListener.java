package com.ixrara.recorder.view.adapter;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.ixrara.recorder.live.R;
import com.ixrara.recorder.view.activity.VideoTrimmerActivity;

/**
 * Acts on the item's file id and path, as passed from the more-menu listener.
 */
class VideoMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final VideoListAdapter adapter;
    final String fileId;
    final String path;

    VideoMenuItemListener(VideoListAdapter adapter, String fileId, String path) {
        this.adapter = adapter;
        this.fileId = fileId;
        this.path = path;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_edit_content:
                // Opens the trimmer on the path, with the file id as the video name.
                VideoTrimmerActivity.startTrimmer(adapter.activity, path, fileId);
                break;
            case R.id.item_hide_content:
                // False means hide; the file id is matched against item file ids.
                adapter.setVideoVisible(fileId, false);
                break;
        }
        return true;
    }
}
