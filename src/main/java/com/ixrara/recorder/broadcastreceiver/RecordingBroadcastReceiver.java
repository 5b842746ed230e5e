package com.ixrara.recorder.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.ixrara.recorder.e.MediaUtils;
import com.ixrara.recorder.e.NotificationHelper;
import com.ixrara.recorder.e.PreferenceStore;
import com.ixrara.recorder.service.ScreenRecorderService;

/**
 * Starts the recorder after the chosen start time on the start action, and stops it on the stop
 * action.
 */
public class RecordingBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context appContext = context.getApplicationContext();
        final Intent service = new Intent(appContext, ScreenRecorderService.class);
        if (NotificationHelper.actionStart.equals(intent.getAction())) {
            service.putExtra("extra_call_type", intent.getIntExtra("extra_call_type", 0));
            int delay = MediaUtils.parseStartTime(PreferenceStore.getInstance(appContext).getInt("key_start_time"));
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Starts it as a foreground service from O on, and plainly before.
                    ContextCompat.startForegroundService(appContext, service);
                    MediaUtils.notifyRecordingStarted();
                }
            }, delay * 1000L);
        } else if (NotificationHelper.actionStop.equals(intent.getAction())) {
            appContext.stopService(service);
        }
    }
}
