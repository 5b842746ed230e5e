/*
 * Triggers paging: onScrolled records the latest downward delta. When a scroll state change then
 * finds the last adapter item fully visible after downward movement, it resets lastScrollDy to -1
 * and loads the next page. One arrival at the bottom therefore loads once until the user scrolls
 * down again.
 */
package com.ixrara.recorder.view.recordedlist;

import android.support.v7.widget.RecyclerView;

class VideoListScrollListener extends RecyclerView.OnScrollListener {
    final RecordedVideoListFragment fragment;

    VideoListScrollListener(RecordedVideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // There is no adapter until the first NotifyAdapterTask has run.
        if (fragment.recyclerView.getAdapter() == null) return;
        // Load the next page once the last item is reached after a downward scroll
        boolean loadMore = fragment.layoutManager.findLastCompletelyVisibleItemPosition() == fragment.recyclerView.getAdapter().getItemCount() - 1;
        if (loadMore) {
            if (fragment.lastScrollDy > 0) {
                fragment.lastScrollDy = -1;
                fragment.loadNextPage();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            fragment.lastScrollDy = dy;
        }
    }
}
