/*
 * Shake handler that stops a recording when shake-to-stop is enabled. It sends an explicit stop
 * broadcast to RecordingBroadcastReceiver through the recorder service, then calls
 * MediaUtils.notifyRecordingStopped.
 */
package com.ixrara.recorder.service;

import android.content.Intent;

import com.ixrara.recorder.broadcastreceiver.RecordingBroadcastReceiver;
import com.ixrara.recorder.e.Logger;
import com.ixrara.recorder.e.MediaUtils;
import com.ixrara.recorder.e.NotificationHelper;
import com.ixrara.recorder.e.PreferenceStore;
import com.ixrara.recorder.e.ShakeListener;
import com.ixrara.recorder.view.App;

class ShakeStopListener implements ShakeListener {
    final ScreenRecorderService service;

    ShakeStopListener(ScreenRecorderService service) {
        this.service = service;
    }

    @Override
    public void onShake(int count) {
        Logger.log("mShakeDetector", "mShakeDetector>>>count:" + count);
        // The shake count is only logged; every shake that reaches here is handled the same way,
        // gated by the "key_shake_phone" preference.
        if(PreferenceStore.getInstance(App.getInstance()).getBooleanDefaultTrue("key_shake_phone")) {
            Logger.log("mShakeDetector", "mShakeDetector>>>destroy process");
            // The intent names the receiver class, so only RecordingBroadcastReceiver gets the
            // stop action.
            Intent intent = new Intent(App.getInstance(), RecordingBroadcastReceiver.class);
            intent.setAction(NotificationHelper.actionStop);
            service.sendBroadcast(intent);
            MediaUtils.notifyRecordingStopped();
        }
    }
}
