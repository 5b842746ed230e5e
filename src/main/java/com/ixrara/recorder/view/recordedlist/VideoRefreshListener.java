/*
 * Handles the swipe-to-refresh gesture by reloading the first page through the permission check.
 * The spinner is hidden at once, since loading continues on a background thread.
 */
package com.ixrara.recorder.view.recordedlist;

import android.support.v4.widget.SwipeRefreshLayout;

class VideoRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final RecordedVideoListFragment fragment;
    final SwipeRefreshLayout refreshLayout;

    VideoRefreshListener(RecordedVideoListFragment fragment, SwipeRefreshLayout refreshLayout) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onRefresh() {
        fragment.checkPermissionsAndLoad();
        refreshLayout.setRefreshing(false);
    }
}
