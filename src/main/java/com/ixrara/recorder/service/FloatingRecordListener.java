/*
 * Click handler on the widget's record button that either stops or starts a recording, depending
 * on the service's recording flag.
 */
package com.ixrara.recorder.service;

import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ixrara.recorder.broadcastreceiver.RecordingBroadcastReceiver;
import com.ixrara.recorder.e.MediaUtils;
import com.ixrara.recorder.e.NotificationHelper;
import com.ixrara.recorder.view.App;

class FloatingRecordListener implements View.OnClickListener {

    final FloatingViewService service;

    FloatingRecordListener(FloatingViewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {

        // service.recording is set only by FloatingViewService.onEvent, so the branch taken
        // follows the last event 4 or 5 the widget received.
        if (service.recording) {
            Intent intent = new Intent(App.getInstance(), RecordingBroadcastReceiver.class);
            // Stopping goes through a broadcast to RecordingBroadcastReceiver with the stop
            // action. Event 5 is then posted right away, so the icon resets without waiting for
            // the recorder.
            intent.setAction(NotificationHelper.actionStop);
            service.sendBroadcast(intent);
            MediaUtils.notifyRecordingStopped();
        } else {
            // Collapses the panel to its small icon before the recording starts.
            service.collapseView.setVisibility(View.VISIBLE);
            service.expandedContainer.setVisibility(View.GONE);

            Intent i = new Intent(service, ScreenRecorderService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8.0 and later a background start has to use startForegroundService.
                // ScreenRecorderService meets the matching rule by calling startForeground in its
                // onCreate.
                ContextCompat.startForegroundService(service,i);
            } else {
                service.startService(i);
            }
            MediaUtils.notifyRecordingStarted();
        }
    }
}
