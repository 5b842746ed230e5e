/*
 * Click handler that passes the floating-view service to MainActivity.restartVideoList; the
 * clicked view is ignored.
 */
package com.ixrara.recorder.service;

import android.view.View;

import com.ixrara.recorder.view.activity.MainActivity;

class OpenMainListener implements View.OnClickListener {
    final FloatingViewService service;

    OpenMainListener(FloatingViewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        MainActivity.restartVideoList(service);
    }
}
