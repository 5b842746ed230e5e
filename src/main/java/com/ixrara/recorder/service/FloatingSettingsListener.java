/*
 * Click handler that opens the settings screen through MainActivity.startSettings.
 */
package com.ixrara.recorder.service;

import android.view.View;

import com.ixrara.recorder.view.activity.MainActivity;

class FloatingSettingsListener implements View.OnClickListener {

    final FloatingViewService service;

    FloatingSettingsListener(FloatingViewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        MainActivity.startSettings(service);
    }
}
