/*
 * Click handler that opens the video list through MainActivity.startVideoList.
 */
package com.ixrara.recorder.service;

import android.view.View;

import com.ixrara.recorder.view.activity.MainActivity;

class FloatingVideoListListener implements View.OnClickListener {
    final FloatingViewService service;

    FloatingVideoListListener(FloatingViewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        MainActivity.startVideoList(service);
    }
}
