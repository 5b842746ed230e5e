/*
 * Click handler for the adapter's first-row overlay; it forwards the click to the host's
 * onCloseClick.
 */
package com.ixrara.recorder.view.adapter;

import android.view.View;

class CloseListener implements View.OnClickListener {
    final VideoListAdapter adapter;

    CloseListener(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.actionListener.onCloseClick();
    }
}
