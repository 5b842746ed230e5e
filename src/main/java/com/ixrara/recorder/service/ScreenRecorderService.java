/*
 * A foreground service that records the screen through the MediaProjection held by App, using a
 * MediaRecorder and a VirtualDisplay. Each start command calls startRecording. That method stores
 * a FileRecord, prepares the recorder, makes one retry at 640x640 after a failure, and otherwise
 * stops, sometimes asking for capture permission again. A shake, projection callbacks and rotation
 * changes feed back into the service through listener classes given this instance. onDestroy stops
 * and releases everything, shows a preview if enabled, and relaunches the floating widget when its
 * preference is on.
 */
package com.ixrara.recorder.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixrara.recorder.dao.FileDao;
import com.ixrara.recorder.dao.FileRecord;
import com.ixrara.recorder.c.FloatingViewJob;
import com.ixrara.recorder.e.Logger;
import com.ixrara.recorder.e.MediaRecorderHelper;
import com.ixrara.recorder.e.NotificationHelper;
import com.ixrara.recorder.e.PreferenceStore;
import com.ixrara.recorder.e.MediaUtils;
import com.ixrara.recorder.e.ShakeDetector;
import com.ixrara.recorder.live.R;
import com.ixrara.recorder.view.App;
import com.ixrara.recorder.view.activity.VideoViewActivity;
import com.ixrara.recorder.view.activity.WindowPermissionActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;

public class ScreenRecorderService extends Service {

    @Override
    public void onCreate() {
        Logger.log("ScreenRecorderService", "onCreate");
        super.onCreate();
        // Enters the foreground at once so starts through startForegroundService are not killed; from
        // Android 8.1 the notification needs an existing channel.
        NotificationHelper.createChannel((NotificationManager) getSystemService(NOTIFICATION_SERVICE), NotificationHelper.channelId);
        startForeground(1111, new NotificationCompat.Builder(this, NotificationHelper.channelId)
                .setSmallIcon(R.drawable.start_recording).build());
        // The recording size is fixed here from "key_video_res" or the display size. Only the
        // prepare retry changes it during a session.
        videoStore = new FileDao(this);
        densityDpi = getResources().getDisplayMetrics().densityDpi;
        int[] videoSize = getVideoSize(this);
        videoWidth = videoSize[0];
        videoHeight = videoSize[1];

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        defaultDisplay = windowManager.getDefaultDisplay();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorListener = new ShakeDetector();
        // The accelerometer listener stays registered for the life of the service and is removed
        // in finishRecordingSession.
        sensorListener.setShakeListener(new ShakeStopListener(this));
        sensorManager.registerListener(sensorListener, defaultSensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The intent can be null when the system restarts the service; the exception is
            // swallowed and callType keeps its previous value.
            callType = intent.getIntExtra("extra_call_type", 0);
        } catch (Exception ignored) {
        }

        // Every start command begins a new recording attempt, even if one is already running.
        startRecording(true);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Resetting failureCount here means a later instance gets its own retry.
        failureCount = 0;
        finishRecordingSession();
        stopForeground(true);
        super.onDestroy();
    }

    private void finishRecordingSession() {
        // Stops and releases the capture before deciding whether to relaunch the floating widget,
        // and removes the shake listener last.
        NotificationHelper.refreshNotification(this, restartAllowed);
        stopRecordingAndShowPreview("destroyProcess");
        PreferenceStore store = PreferenceStore.getInstance(App.getInstance());
        if (store.getBoolean("key_floating_show")) {
            // On Android 8.0 and later the widget comes back through FloatingViewJob instead of a
            // direct startService.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                FloatingViewJob.restartJob("floating_job");
            } else {
                Intent floatingService = new Intent(this, FloatingViewService.class);
                startService(floatingService);
            }
        }
        sensorManager.unregisterListener(sensorListener);
    }

    private void startRecording(boolean firstAttempt) {
        try {
            if (firstAttempt) {
                // Retries pass false, so the recording notification is posted only once per start
                // command.
                NotificationHelper.updateRecordingNotification(this);
            }
            restartAllowed = true;
            if (projectionCallback == null) {
                projectionCallback = new ProjectionCallback(this);
            }
            // Without a projection granted earlier, the service stops and WindowPermissionActivity
            // asks for capture permission.
            mediaProjection = App.getMediaProjection();
            if (mediaProjection == null) {
                stopWithPermissionRequest(false);
                return;
            }
            mediaRecorder = new MediaRecorder();
            // A null handler means the projection callbacks run on the calling thread's looper.
            mediaProjection.registerCallback(projectionCallback, null);
            rotationListener = new RotationListener(this, this);
            if (rotationListener.canDetectOrientation()) {
                rotationListener.enable();
            }

            // The display name carries the day, for example "Video_05-03-2024", or "Audio_..."
            // when callType is 1. fileId uses the millisecond time, for example "video_123", so
            // recordings on the same day still get separate files.
            long now = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            String fileName = "Video_" + format.format(now);
            if (callType == 1) {
                fileName = "Audio_" + format.format(now);
            }
            String fileId = "video_" + now;
            currentVideoPath = MediaUtils.getRecordingFilePath(fileId, callType);
            FileRecord record = new FileRecord();
            record.setFileName(fileName);
            record.setFileId(fileId);
            record.setCreateDate(now);
            record.setFilePath(currentVideoPath);
            // The record is saved before the recorder is prepared.
            videoStore.insertFile(record);

            mediaRecorder = MediaRecorderHelper.configureRecorder(mediaRecorder, windowManager, videoWidth, videoHeight, firstAttempt, null, currentVideoPath, callType);
            try {
                mediaRecorder.prepare();
            } catch (IOException e) {
                // Retry once at 640x640, then give up
                failureCount++;
                // failureCount is 1 after the first failure, which leads to a retry, and 2 after
                // the second, which stops the service without a permission request.
                if (failureCount > 1) {
                    stopWithPermissionRequest(true);
                } else {
                    // The failed recorder and listener are let go before the retry makes new ones.
                    mediaRecorder.release();
                    rotationListener.disable();
                    PreferenceStore.getInstance(this).putString("key_video_res", "640x640");
                    videoWidth = 640;
                    videoHeight = 640;
                    startRecording(false);
                }
                return;
            }

            // The virtual display is built only after prepare has succeeded, and recording starts
            // right after it.
            virtualDisplay = createVirtualDisplay();
            mediaRecorder.start();

        } catch (SecurityException e) {
            e.printStackTrace();
            // A SecurityException ends the session and asks for the capture permission again.
            stopWithPermissionRequest(false);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // This branch shares failureCount with the prepare retry, so one failure of each kind
            // is enough to stop the service.
            failureCount++;
            if (failureCount > 1) {
                stopWithPermissionRequest(true);
            } else {
                Toast.makeText(this, "Recording only video formate", Toast.LENGTH_SHORT).show();
                startRecording(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopWithPermissionRequest(true);
        }
    }

    final VirtualDisplay createVirtualDisplay() {
        return MediaRecorderHelper.createVirtualDisplay(mediaProjection, mediaRecorder, this, videoWidth, videoHeight, densityDpi);
    }

    private void releaseProjection() {
        if (mediaProjection != null) {
            mediaProjection.unregisterCallback(projectionCallback);
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    void stopRecordingAndShowPreview(String from) {
        Logger.log("ScreenRecorderService", "stopRecorderAndScreen>>>" + from);
        // The guard makes repeat calls harmless: after the first full pass mediaRecorder is null,
        // and a second call does nothing.
        if (mediaProjection != null && mediaRecorder != null) {
            // The gallery scan request and the preview activity are sent before the recorder is
            // stopped.
            MediaUtils.addToGallery(this, currentVideoPath);
            Logger.log("ScreenRecorderService", "show preview>>>" + currentVideoPath);
            PreferenceStore store = PreferenceStore.getInstance(App.getInstance());
            if (store.getBoolean("key_preview")) {
                Intent i = new Intent(this, VideoViewActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("video_path", currentVideoPath);
                startActivity(i);
            }
            try {
                // stop throws if no frames were written or the recorder never started; the release
                // steps still follow.
                try {
                    mediaRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // The recorder is released before the projection, virtual display and rotation
                // listener. An exception in any of these steps skips the rest.
                mediaRecorder.release();
                mediaRecorder = null;
                releaseProjection();
                if (virtualDisplay != null) {
                    virtualDisplay.release();
                }
                if (rotationListener != null) {
                    rotationListener.disable();
                }
                restartAllowed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops this service and, when {@code restartAllowed} is false, opens
     * WindowPermissionActivity to request the capture permission again.
     */
    private void stopWithPermissionRequest(boolean restartAllowed) {
        // The field is cleared in both branches; the parameter only decides whether
        // WindowPermissionActivity is opened.
        this.restartAllowed = false;
        if (!restartAllowed) {
            stopSelf();
            Intent requestPermissionIntent = new Intent(App.getInstance(), WindowPermissionActivity.class);
            requestPermissionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            requestPermissionIntent.putExtra("extra_call_type", callType);
            startActivity(requestPermissionIntent);
        } else {
            stopSelf();
        }
    }

    public static int[] getVideoSize(Context context) {
        // A value such as "1280x720" gives {1280, 720}. A value without an "x" makes parts[1]
        // throw ArrayIndexOutOfBoundsException.
        String videoResolution = getVideoResolution(context);
        String[] parts = videoResolution.split("x");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }

    public static String getVideoResolution(Context context) {
        // If no resolution is saved, the display's pixel size is used in its current orientation.
        String resolution = PreferenceStore.getInstance(context).getString("key_video_res");
        if (TextUtils.isEmpty(resolution)) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            resolution = metrics.widthPixels + "x" + metrics.heightPixels;
        }
        return resolution;
    }

    /**
     * A callType of 1 gives recordings an "Audio_" display name; it is also passed to
     * MediaRecorderHelper and forwarded to WindowPermissionActivity.
     */
    private int callType = 0;
    private MediaProjection mediaProjection;
    private WindowManager windowManager;
    private RotationListener rotationListener;
    int currentOrientation;
    private MediaRecorder mediaRecorder;
    private SensorManager sensorManager;
    private ShakeDetector sensorListener;
    private boolean restartAllowed = true;
    private FileDao videoStore;
    VirtualDisplay virtualDisplay;
    private ProjectionCallback projectionCallback;
    private String currentVideoPath;
    private int densityDpi;
    private int videoWidth;
    private int videoHeight;
    /**
     * Counts prepare and IllegalStateException failures in this service instance; a second failure
     * stops the retries.
     */
    int failureCount = 0;
    Display defaultDisplay;
}
