/*
 * Robolectric tests of the recording flow. They cover the main screen's record button and consent
 * result, the receiver's start delay and stop action, and the service's choice of size and audio
 * source. They also cover the retry after a failed prepare, a failed stop, the notification
 * actions, and the service's reactions to a shake, the end of the projection and a rotation.
 * Private fields of the service are read by reflection by name, so renaming them breaks these
 * tests at run time. Two MediaRecorder shadows, turned on per test with @Config, make prepare or
 * stop fail.
 */
package com.ixrara.recorder.service;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.Surface;
import android.widget.Toast;

import com.ixrara.recorder.AppTestSupport;
import com.ixrara.recorder.broadcastreceiver.RecordingBroadcastReceiver;
import com.ixrara.recorder.dao.FileDao;
import com.ixrara.recorder.e.NotificationHelper;
import com.ixrara.recorder.live.R;
import com.ixrara.recorder.view.App;
import com.ixrara.recorder.view.activity.MainActivity;
import com.ixrara.recorder.view.activity.VideoViewActivity;
import com.ixrara.recorder.view.activity.WindowPermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordingTest extends AppTestSupport {

    /** Starts the recorder service as the host does after the start action, with consent given. */
    private ServiceController<ScreenRecorderService> recording() {
        // The projection must be set before the start command: without one, the service stops
        // itself and opens the permission screen, as a later test shows.
        App.setMediaProjection(projection());
        // startCommand passes flags 0 and start id 1, as the system does for a first start.
        return Robolectric.buildService(ScreenRecorderService.class, new Intent()).create().startCommand(0, 1);
    }

    private static ShadowMediaRecorder recorder(ScreenRecorderService service) {
        // Reads the private mediaRecorder field by name to reach the shadow that records the
        // settings and state.
        return shadowOf((MediaRecorder) ReflectionHelpers.getField(service, "mediaRecorder"));
    }

    private void broadcast(String action) {
        // An explicit intent to the receiver class; idle(0) runs onReceive and any task already
        // due, but not a start that is posted with a delay.
        app.sendBroadcast(new Intent(app, RecordingBroadcastReceiver.class).setAction(action));
        idle(0);
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void recordButtonAsksConsentThenTheReceiverStartsTheRecorderFromTheSettings() throws Exception {
        grantStorageAndAudio();
        // The stored resolution is expected to reach the recorder as width 1280 and height 720.
        prefs().putString("key_video_res", "1280x720");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.recorded_btn).performClick();
        ShadowActivity screen = shadowOf(activity);
        // Answers the consent screen with RESULT_OK; HostProjection turns that answer into a
        // projection.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertNotNull(App.getMediaProjection());
        // 100 ms of looper time lets the start that the receiver posts run under the default start
        // setting.
        idle(100);

        Intent start = startedService(ScreenRecorderService.class);
        // Robolectric records started services but does not run them, so the test builds the
        // service itself from the captured intent.
        ScreenRecorderService service = Robolectric.buildService(ScreenRecorderService.class, start).create().startCommand(0, 1).get();
        ShadowMediaRecorder recorder = recorder(service);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(1280, recorder.getVideoWidth());
        assertEquals(720, recorder.getVideoHeight());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        // The output goes to Video_Recorder_videos under the name video_ followed by digits and
        // .mp4.
        assertTrue(recorder.getOutputPath().matches(".*/Video_Recorder_videos/video_\\d+\\.mp4"));
        assertNotNull(service.virtualDisplay);
        // On Android O and later a foreground notification needs a channel that exists, so the
        // channel id must resolve in the notification manager.
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
        // The row for the output is in the store while the service is still recording, before any
        // stop.
        try (Cursor cursor = new FileDao(app).queryFiles(0, 5, false)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(recorder.getOutputPath(), cursor.getString(cursor.getColumnIndex("file_path")));
        }
    }

    @Test
    public void withoutStorageOrAudioALaterTapAsksForThemInsteadOfRecording() {
        grantStorageAndAudio();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.recorded_btn).performClick();
        ShadowActivity screen = shadowOf(activity);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        // The denial comes after consent was given. The next tap asks for permissions with request
        // code 10 instead of recording, and only the low 16 bits of the code are compared.
        host.denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.recorded_btn).performClick();
        assertEquals(10, screen.getLastRequestedPermission().requestCode & 0xffff);
        // Exactly one start broadcast: the one that came from the first tap, which had consent.
        assertEquals(1, host.getBroadcastIntents().stream()
                .filter(i -> NotificationHelper.actionStart.equals(i.getAction())).count());
    }

    @Test
    public void consentGivenAfterTheScreenWasRecreatedStillStartsTheRecording() {
        grantStorageAndAudio();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.recorded_btn).performClick();
        int request = shadowOf(controller.get()).getNextStartedActivityForResult().requestCode;
        // recreate destroys the activity and builds a new one; the result is delivered to the new
        // activity with the request code of the old one.
        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(request, Activity.RESULT_OK, new Intent());
        assertNotNull(App.getMediaProjection());
        idle(100);
        assertNotNull(startedService(ScreenRecorderService.class));
    }

    @Test
    public void stopActionStopsTheRecorderKeepsTheFileShowsThePreviewAndBringsBackTheWidget() {
        // With preview and floating widget on, a stop is expected to open the player and schedule
        // the floating job.
        prefs().putBoolean("key_preview", true);
        prefs().putBoolean("key_floating_show", true);
        ServiceController<ScreenRecorderService> controller = recording();
        ShadowMediaRecorder recorder = recorder(controller.get());
        broadcast(NotificationHelper.actionStop);
        // The receiver stops the service, but Robolectric does not destroy it, so the test calls
        // destroy itself.
        assertEquals(ScreenRecorderService.class.getName(), host.getNextStoppedService().getComponent().getClassName());
        controller.destroy();

        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        Intent scan = host.getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        assertEquals(Uri.parse("file://" + recorder.getOutputPath()), scan.getData());
        Intent preview = host.getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(recorder.getOutputPath(), preview.getStringExtra("video_path"));
        // Running the scheduled job has FloatingViewJob start the widget service.
        runScheduledJob("floating_job");
        assertNotNull(startedService(FloatingViewService.class));
    }

    @Test
    public void permissionScreenAsksForStorageAndAudioThenConsentKeepsTheProjectionAndSendsStart() {
        // extra_call_type 1 is expected to pass from this screen through to the started recorder
        // service.
        Intent launch = new Intent(app, WindowPermissionActivity.class).putExtra("extra_call_type", 1);
        WindowPermissionActivity activity = Robolectric.buildActivity(WindowPermissionActivity.class, launch).setup().get();
        ShadowActivity screen = shadowOf(activity);
        ShadowActivity.PermissionsRequest asked = screen.getLastRequestedPermission();
        // The permission request uses code 11; the three zeros in the answer are
        // PERMISSION_GRANTED for the three permissions.
        assertEquals(11, asked.requestCode);
        grantStorageAndAudio();
        activity.onRequestPermissionsResult(11, asked.requestedPermissions, new int[]{0, 0, 0});
        Intent consent = screen.getNextStartedActivityForResult().intent;

        // A cancelled consent shows a toast and leaves App without a projection.
        screen.receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertEquals("Screen Cast Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(App.getMediaProjection());

        // 1001 is the request code the screen uses for consent; calling onActivityResult directly
        // gives it a successful result.
        activity.onActivityResult(1001, Activity.RESULT_OK, new Intent());
        assertNotNull(App.getMediaProjection());
        assertTrue(activity.isFinishing());
        idle(100);
        assertEquals(1, startedService(ScreenRecorderService.class).getIntExtra("extra_call_type", 0));
    }

    @Test
    public void receiverStartsAfterTheChosenStartTime() {
        // With the stored value 2, nothing has started at 4900 ms and the start has happened by
        // 5100 ms, so the receiver's delay * 1000 is 5000 and the delay is 5 seconds.
        prefs().putInt("key_start_time", 2);
        broadcast(NotificationHelper.actionStart);
        idle(4900);
        assertNull(startedService(ScreenRecorderService.class));
        idle(200);
        assertNotNull(startedService(ScreenRecorderService.class));
    }

    @Test
    public void withoutAProjectionTheRecorderStopsAndAsksForConsent() {
        ScreenRecorderService service = Robolectric.buildService(ScreenRecorderService.class,
                new Intent().putExtra("extra_call_type", 1)).create().startCommand(0, 1).get();
        // Without a projection, the service calls stopSelf and opens WindowPermissionActivity,
        // carrying the call type along.
        assertTrue(shadowOf(service).isStoppedBySelf());
        Intent ask = host.getNextStartedActivity();
        assertEquals(WindowPermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(1, ask.getIntExtra("extra_call_type", 0));
    }

    /** An encoder that takes no size but 640x640. */
    @Implements(MediaRecorder.class)
    public static class SmallEncoder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            // prepare throws for any width but 640, so a start at another size fails at prepare.
            if (getVideoWidth() != 640) {
                // The explicit RuntimeException type argument makes the compiler see an unchecked
                // throw, so this shadow can throw the checked IOException that
                // MediaRecorder.prepare declares.
                RecordingTest.<RuntimeException>refuse();
            }
            super.prepare();
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Exception> void refuse() throws T {
        // The cast to T is erased at run time, so the IOException is thrown as it is.
        throw (T) new IOException("size not supported");
    }

    @Test
    @Config(shadows = SmallEncoder.class)
    public void aFailedPrepareRetriesOnceAt640() {
        // The first prepare at 1280 fails. The service is expected to retry once at 640, record,
        // and store 640x640 as the new setting.
        prefs().putString("key_video_res", "1280x720");
        ShadowMediaRecorder recorder = recorder(recording().get());
        assertEquals(640, recorder.getVideoWidth());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals("640x640", prefs().getString("key_video_res"));
    }

    /** A recorder that wrote no frame, whose stop fails. */
    @Implements(MediaRecorder.class)
    public static class EmptyRecording extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // A stop that throws, so the test can check that destroy still releases the recorder.
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = EmptyRecording.class)
    public void aFailedStopStillReleasesTheRecorder() {
        ServiceController<ScreenRecorderService> controller = recording();
        ShadowMediaRecorder recorder = recorder(controller.get());
        controller.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
    }

    @Test
    public void recorderTakesCallAudioOrTheCamcorderWhenTheMicIsOff() {
        // With the mic setting off, the source is CAMCORDER; with call type 1, it is VOICE_CALL
        // with the AMR_NB encoder.
        prefs().putBoolean("key_mic_call", false);
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, recorder(recording().get()).getAudioSource());
        // Each start of the service needs a projection in App, so one is set again before the
        // second service is started.
        App.setMediaProjection(projection());
        ScreenRecorderService call = Robolectric.buildService(ScreenRecorderService.class,
                new Intent().putExtra("extra_call_type", 1)).create().startCommand(0, 1).get();
        assertEquals(MediaRecorder.AudioSource.VOICE_CALL, recorder(call).getAudioSource());
        assertEquals(MediaRecorder.AudioEncoder.AMR_NB, recorder(call).getAudioEncoder());
    }

    @Test
    public void videoSizeComesFromTheSettingOrTheScreen() {
        // With no stored resolution, the size is 320 by 470, Robolectric's default display; a
        // stored value replaces it.
        assertArrayEquals(new int[]{320, 470}, ScreenRecorderService.getVideoSize(app));
        prefs().putString("key_video_res", "1080x1920");
        assertArrayEquals(new int[]{1080, 1920}, ScreenRecorderService.getVideoSize(app));
    }

    @Test
    public void notificationOffersStartAndStopAndLosesStartWhileRecording() {
        // With the setting on, notification 111000 has two actions aimed at the receiver: start
        // and stop. While recording, the start action has no intent and the title is Recording….
        prefs().putBoolean("key_noti_show", true);
        NotificationHelper.showRecordingNotification(false, app);
        Notification idle = notification(111000);
        assertEquals(2, idle.actions.length);
        Intent start = shadowOf(idle.actions[0].actionIntent).getSavedIntent();
        assertEquals(NotificationHelper.actionStart, start.getAction());
        assertEquals(RecordingBroadcastReceiver.class.getName(), start.getComponent().getClassName());
        assertEquals(NotificationHelper.actionStop, shadowOf(idle.actions[1].actionIntent).getSavedIntent().getAction());

        ServiceController<ScreenRecorderService> controller = recording();
        Notification recording = notification(111000);
        assertNull(recording.actions[0].actionIntent);
        assertEquals("Recording…", shadowOf(recording).getContentTitle());

        controller.destroy();
        // After destroy, notification 222000 opens MainActivity and the start action has its
        // intent back.
        Intent back = shadowOf(notification(222000).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertNotNull(notification(111000).actions[0].actionIntent);
    }

    @Test
    public void aShakeStopsTheRecordingOnlyWhenTheSettingIsOn() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ScreenRecorderService service = recording().get();
        prefs().putBoolean("key_shake_phone", false);
        // 30 m/s² along one axis is about 3.06 g, above the shake threshold, but with the setting
        // off nothing stops.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 0, 0}).build());
        idle(0);
        assertNull(host.getNextStoppedService());

        prefs().putBoolean("key_shake_phone", true);
        // lastShakeTime is reset to 0 so that the 500 ms ignore window does not swallow the second
        // event.
        ReflectionHelpers.setField(ReflectionHelpers.getField(service, "sensorListener"), "lastShakeTime", 0L);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 0, 0}).build());
        idle(0);
        assertEquals(ScreenRecorderService.class.getName(), host.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theEndOfTheProjectionStopsTheRecording() {
        ScreenRecorderService service = recording().get();
        ShadowMediaRecorder recorder = recorder(service);
        // Calling onStop on the projection callback, as the system does when capture ends,
        // releases the recorder.
        ReflectionHelpers.<ProjectionCallback>getField(service, "projectionCallback").onStop();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
    }

    @Test
    public void turningTheDisplayRebuildsTheVirtualDisplay() {
        ScreenRecorderService service = recording().get();
        VirtualDisplay before = service.virtualDisplay;
        RotationListener listener = ReflectionHelpers.getField(service, "rotationListener");
        // A callback while the rotation is unchanged keeps the same virtual display; after the
        // display turns 90 degrees, the next callback builds a new one.
        listener.onOrientationChanged(0);
        assertEquals(before, service.virtualDisplay);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        listener.onOrientationChanged(90);
        assertNotSame(before, service.virtualDisplay);
        assertNotNull(service.virtualDisplay);
    }
}
