/*
 * Click handler that closes the floating widget for good, until the preference is set again.
 */
package com.ixrara.recorder.service;

import android.view.View;

import com.ixrara.recorder.e.PreferenceStore;
import com.ixrara.recorder.view.App;

class FloatingCloseListener implements View.OnClickListener {

    final FloatingViewService service;

    FloatingCloseListener(FloatingViewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        // With "key_floating_show" false, ScreenRecorderService.finishRecordingSession no longer
        // relaunches the widget. stopSelf then leads to onDestroy, which removes the overlay.
        PreferenceStore.getInstance(App.getInstance()).putBoolean("key_floating_show", false);
        service.stopSelf();
    }
}
