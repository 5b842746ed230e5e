package com.ixrara.recorder.view.adapter;

import android.view.View;

import com.ixrara.recorder.d.VideoInfo;

/**
 * Opens the popup menu anchored on this row's more button, passing the item's file id and path.
 */
class MoreMenuListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final VideoViewHolder holder;
    final VideoInfo info;

    MoreMenuListener(VideoListAdapter adapter, VideoViewHolder holder, VideoInfo info) {
        this.adapter = adapter;
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        adapter.showPopupMenu(holder.moreButton, info.getFileId(), info.getPath());
    }
}
