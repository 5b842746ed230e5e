/*
 * Runs on the UI thread to push the fragment's videoList into the grid. It sorts the list under
 * its lock with VideoDateComparator and makes the RecyclerView visible. It then either builds the
 * adapter on the first run or updates the existing one with the current recording flag and list.
 * The fragment's notifyAdapter posts it after each page load.
 */
package com.ixrara.recorder.view.recordedlist;

import android.view.View;

import com.ixrara.recorder.e.Logger;
import com.ixrara.recorder.view.adapter.VideoActionListener;
import com.ixrara.recorder.view.adapter.VideoListAdapter;

import java.util.Collections;

class NotifyAdapterTask implements Runnable {
    final RecordedVideoListFragment fragment;

    NotifyAdapterTask(RecordedVideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Logger.log("RecordedVideoListFragment", "notifyAdapter>>>>size:" + fragment.videoList.size());
        synchronized (fragment.videoList) { Collections.sort(fragment.videoList, new VideoDateComparator(this)); }
        fragment.recyclerView.setVisibility(View.VISIBLE);
        // The first run builds the adapter with a VideoItemCallback so item taps reach the
        // fragment. Later runs reuse it and refresh the first-item overlay flag in case recording
        // has started or stopped.
        if (fragment.adapter == null) {
            VideoActionListener listener = new VideoItemCallback(this);
            fragment.adapter = new VideoListAdapter(fragment.activity, listener, fragment.recording, fragment.editedList);
            fragment.adapter.setVideos(fragment.videoList);
            fragment.recyclerView.setAdapter(fragment.adapter);
        } else {
            fragment.adapter.setShowFirstOverlay(fragment.recording);
            fragment.adapter.setVideos(fragment.videoList);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
