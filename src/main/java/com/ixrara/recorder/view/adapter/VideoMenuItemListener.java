package com.ixrara.recorder.view.adapter;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.ixrara.recorder.live.R;
import com.ixrara.recorder.view.activity.VideoTrimmerActivity;

/**
 * Acts on the item's uri and path, as passed from the more-menu listener.
 */
class VideoMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final VideoListAdapter adapter;
    final String uri;
    final String path;

    VideoMenuItemListener(VideoListAdapter adapter, String uri, String path) {
        this.adapter = adapter;
        this.uri = uri;
        this.path = path;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_edit_content:
                // Opens the trimmer on the path, with the uri as the video name.
                VideoTrimmerActivity.startTrimmer(adapter.activity, path, uri);
                break;
            case R.id.item_hide_content:
                // False means hide; the uri is matched against item uris.
                adapter.setVideoVisible(uri, false);
                break;
        }
        return true;
    }
}
