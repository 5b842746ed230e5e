/*
 * Robolectric tests cover the settings screen and its PIN dialog, the floating widget service, the
 * barcode scanner and the video trimmer. Small helpers find controls by id or by type: all walks
 * the view tree, button matches a label, and press clicks a control while it is marked pressed.
 * Each test builds its own activity or service through a Robolectric controller and checks
 * preferences, started or stopped intents, toasts, notifications and private fields read by
 * reflection. The trimmer tests also read the written MP4 back with mp4parser to measure its
 * length.
 */
package com.ixrara.recorder.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.ixrara.recorder.AppTestSupport;
import com.ixrara.recorder.dao.FileDao;
import com.ixrara.recorder.live.R;
import com.ixrara.recorder.service.FloatingViewService;
import com.ixrara.recorder.service.ScreenRecorderService;
import com.ixrara.videoTrimmer.HgLVideoTrimmer;

import android.database.Cursor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsAndToolsTest extends AppTestSupport {

    /** A finger press on a switch, the only change the settings store. */
    private static void press(View view, int id) {
        View control = view.findViewById(id);
        // The pressed flag is cleared after the click, so the view is left as it was for the next
        // press on the same control.
        control.setPressed(true);
        control.performClick();
        control.setPressed(false);
    }

    /**
     * Pre-order depth-first collection: a view is added before its children, so results come in
     * tree order, and choose relies on that order to tell the start bar from the end bar.
     */
    private static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /**
     * Matches the visible label exactly and returns null when no button has it, so a changed label
     * surfaces as a NullPointerException at the click.
     */
    private static Button button(View view, String text) {
        for (Button button : all(view, Button.class)) {
            if (text.equals(button.getText().toString())) {
                return button;
            }
        }
        return null;
    }

    /**
     * Consumes the next intent the host started and returns its target class name.
     */
    private String started() {
        return host.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsStoreEachSwitchAndTheStartTimeAndOfferShareRateAndBack() {
        // With overlays allowed from the start, the floating switch turns on directly instead of
        // sending the user to the system screen.
        ShadowSettings.setCanDrawOverlays(true);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View view = activity.findViewById(R.id.frame_layout);
        // Defaults: shake-to-stop is on and the points counter reads 0.
        assertTrue(((Switch) view.findViewById(R.id.switch_view_shake_stop)).isChecked());
        assertEquals("Points: 0", ((TextView) view.findViewById(R.id.total_point)).getText());
        // Each press flips one switch: notification, floating, preview and mic go from off to on,
        // and shake-to-stop goes from on to off.
        press(view, R.id.switch_view_notification);
        press(view, R.id.switch_view_floating);
        press(view, R.id.switch_view_shake_stop);
        press(view, R.id.switch_view_show_preview);
        press(view, R.id.switch_view_mic);
        assertTrue(prefs().getBoolean("key_noti_show"));
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(111000));
        assertTrue(prefs().getBoolean("key_floating_show"));
        assertFalse(prefs().getBooleanDefaultTrue("key_shake_phone"));
        assertTrue(prefs().getBoolean("key_preview"));
        assertTrue(prefs().getBoolean("key_mic_call"));
        ((Spinner) view.findViewById(R.id.spinner_start_time)).setSelection(3);
        idle(100);
        assertEquals(3, prefs().getInt("key_start_time"));

        view.findViewById(R.id.share_app_btn).performClick();
        assertEquals(Intent.ACTION_CHOOSER, host.getNextStartedActivity().getAction());
        view.findViewById(R.id.rate_app_btn).performClick();
        assertEquals(Uri.parse("market://details?id=com.ixrara.recorder.live"), host.getNextStartedActivity().getData());
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pinDialogNeedsBothEqualFieldsToSetAndTheStoredPinToTurnOff() {
        View view = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.frame_layout);
        // Turning the PIN on opens a dialog. Both fields empty give an error on each, and 1234
        // against 12 puts the mismatch error on the retype field and stores nothing.
        press(view, R.id.switch_view_pin);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pin = dialog.findViewById(R.id.enter_pin_edit);
        EditText again = dialog.findViewById(R.id.retype_pin_edit);
        dialog.findViewById(R.id.set_pin_btn).performClick();
        assertNotNull(pin.getError());
        assertNotNull(again.getError());
        pin.setText("1234");
        again.setText("12");
        dialog.findViewById(R.id.set_pin_btn).performClick();
        assertEquals("PIN does not match", again.getError().toString());
        assertFalse(prefs().getBoolean("key_set_pin"));
        // Equal entries store the PIN, set the flag, show a toast and leave the switch checked.
        again.setText("1234");
        dialog.findViewById(R.id.set_pin_btn).performClick();
        assertEquals("PIN set", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", prefs().getString("key_pin"));
        assertTrue(prefs().getBoolean("key_set_pin"));
        assertTrue(((Switch) view.findViewById(R.id.switch_view_pin)).isChecked());

        // Turning the PIN off asks only for the stored PIN with the retype field hidden; a wrong
        // 0000 keeps the dialog and the flag, and 1234 clears the flag and unchecks the switch.
        press(view, R.id.switch_view_pin);
        Dialog verify = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, verify.findViewById(R.id.retype_pin_edit).getVisibility());
        ((EditText) verify.findViewById(R.id.enter_pin_edit)).setText("0000");
        verify.findViewById(R.id.set_pin_btn).performClick();
        assertTrue(verify.isShowing());
        assertTrue(prefs().getBoolean("key_set_pin"));
        ((EditText) verify.findViewById(R.id.enter_pin_edit)).setText("1234");
        verify.findViewById(R.id.set_pin_btn).performClick();
        assertFalse(prefs().getBoolean("key_set_pin"));
        assertFalse(((Switch) view.findViewById(R.id.switch_view_pin)).isChecked());
    }

    @Test
    public void recreatedSettingsShowOneFragment() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // After recreation, the restored fragment must be the only one, not joined by a second
        // copy.
        settings.recreate();
        assertEquals(1, settings.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void overlayAllowedInTheSystemScreenTurnsTheWidgetOn() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Without overlay permission, the press opens the system overlay screen for a result.
        // Permission is then allowed and RESULT_CANCELED returned, yet the setting turns on, so it
        // depends on the permission state at return, not on the result code; running the scheduled
        // job starts the widget.
        press(activity.findViewById(R.id.frame_layout), R.id.switch_view_floating);
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(prefs().getBoolean("key_floating_show"));
        runScheduledJob("floating_job");
        assertNotNull(startedService(FloatingViewService.class));
    }

    @Test
    public void leavingSettingsSchedulesTheFloatingJobWhichStartsTheWidget() {
        prefs().putBoolean("key_floating_show", true);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Opening settings with the widget on stops the widget service, and pausing the screen
        // schedules the job that starts it again.
        assertEquals(FloatingViewService.class.getName(), host.getNextStoppedService().getComponent().getClassName());
        settings.pause();
        runScheduledJob("floating_job");
        assertNotNull(startedService(FloatingViewService.class));
    }

    private static void touch(View view, int action, float x, float y) {
        // downTime, eventTime and meta state are all 0; only the action and the coordinates vary.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static int image(View root, int id) {
        // Returns the resource id the shown drawable was created from, so icons can be compared by
        // resource.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void floatingWidgetDragsExpandsRecordsStopsOpensScreensAndCloses() {
        ServiceController<FloatingViewService> controller = Robolectric.buildService(FloatingViewService.class).create();
        View root = ReflectionHelpers.getField(controller.get(), "rootView");
        View container = root.findViewById(R.id.root_container);
        // A drag of 40 right and 30 down must leave the window params at x 40 and y 130 and keep
        // the panel collapsed, while a tap that moves only 2 and 1 pixels counts as a click and
        // expands it.
        touch(container, MotionEvent.ACTION_DOWN, 100, 100);
        touch(container, MotionEvent.ACTION_MOVE, 140, 130);
        touch(container, MotionEvent.ACTION_UP, 140, 130);
        assertEquals(40, ((WindowManager.LayoutParams) root.getLayoutParams()).x);
        assertEquals(130, ((WindowManager.LayoutParams) root.getLayoutParams()).y);
        assertEquals(View.GONE, root.findViewById(R.id.expanded_container).getVisibility());
        touch(container, MotionEvent.ACTION_DOWN, 100, 100);
        touch(container, MotionEvent.ACTION_UP, 102, 101);
        assertEquals(View.VISIBLE, root.findViewById(R.id.expanded_container).getVisibility());

        // The first record click starts the recorder service, shows the collapse view and switches
        // the icon to stop. The second click stops the service once idle has run the posted work,
        // and the collapsed icon returns to start.
        root.findViewById(R.id.record_btn).performClick();
        assertNotNull(startedService(ScreenRecorderService.class));
        assertEquals(View.VISIBLE, root.findViewById(R.id.collapse_view).getVisibility());
        assertEquals(R.drawable.stop_rec, image(root, R.id.record_btn));
        root.findViewById(R.id.record_btn).performClick();
        idle(0);
        assertEquals(ScreenRecorderService.class.getName(), host.getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.start_recording, image(root, R.id.collapsed_iv));

        // Each panel button launches its own screen; the expanded container is made visible before
        // close_button so that its collapse can be seen.
        root.findViewById(R.id.video_list_btn).performClick();
        assertEquals(MainActivity.class.getName(), started());
        root.findViewById(R.id.settings_btn).performClick();
        assertEquals(SettingsActivity.class.getName(), started());
        root.findViewById(R.id.bar_code_btn).performClick();
        assertEquals(BarcodeScannerActivity.class.getName(), started());
        root.findViewById(R.id.open_button).performClick();
        assertEquals(MainActivity.class.getName(), started());
        root.findViewById(R.id.expanded_container).setVisibility(View.VISIBLE);
        root.findViewById(R.id.close_button).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.expanded_container).getVisibility());

        // close_btn clears the floating flag and stops the service from inside; destroy then ends
        // the service lifecycle.
        prefs().putBoolean("key_floating_show", true);
        root.findViewById(R.id.close_btn).performClick();
        assertFalse(prefs().getBoolean("key_floating_show"));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
    }

    @Test
    public void scannerShowsTheDecodedTextAndOkOrBackCloseItAndRestartsTheCameraOnReturn() throws Exception {
        BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class).setup().get();
        // The decoded text is shown in an AlertDialog, and the positive button finishes the
        // scanner once idle lets the click's work run.
        scanner.handleResult(new Result("hello scanner", null, null, BarcodeFormat.QR_CODE));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("hello scanner", ((TextView) dialog.findViewById(android.R.id.message)).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(scanner.isFinishing());

        BarcodeScannerActivity back = Robolectric.buildActivity(BarcodeScannerActivity.class).setup().get();
        Toolbar toolbar = back.findViewById(R.id.toolbar);
        // The toolbar's navigation button is a private field read by reflection, since it has no
        // public id; clicking it finishes the scanner.
        ReflectionHelpers.<View>getField(toolbar, "mNavButtonView").performClick();
        assertTrue(back.isFinishing());

        ActivityController<BarcodeScannerActivity> resumed = Robolectric.buildActivity(BarcodeScannerActivity.class).setup();
        View view = resumed.get().findViewById(R.id.zxingscanner);
        // The scanner view's camera wrapper is set asynchronously after resume, cleared on pause
        // and set again after the next resume.
        waitUntil(() -> ReflectionHelpers.getField(view, "mCameraWrapper") != null);
        resumed.pause();
        assertNull(ReflectionHelpers.getField(view, "mCameraWrapper"));
        resumed.resume();
        waitUntil(() -> ReflectionHelpers.getField(view, "mCameraWrapper") != null);
    }

    /**
     * Opens the trimmer on the source file with the name video_1 and a total duration of 4,
     * matching the fixture.
     */
    private VideoTrimmerActivity trimmer(File source) {
        Intent intent = new Intent(app, VideoTrimmerActivity.class).putExtra("video_path", source.getAbsolutePath())
                .putExtra("video_name", "video_1").putExtra("video_total_dur", 4);
        return Robolectric.buildActivity(VideoTrimmerActivity.class, intent).setup().get();
    }

    /**
     * The first SeekBar found is the start mark and the second the end mark, both in milliseconds,
     * so 1000 and 3000 select seconds one to three.
     */
    private static void choose(VideoTrimmerActivity activity, int start, int end) {
        List<SeekBar> bars = all(activity.findViewById(R.id.timeLine), SeekBar.class);
        bars.get(0).setProgress(start);
        bars.get(1).setProgress(end);
    }

    @Test
    public void trimmerWritesTheChosenPartIntoTheEditedFolderAndRecordsIt() throws Exception {
        VideoTrimmerActivity activity = trimmer(video("Video_Recorder_videos", "video_1.mp4"));
        choose(activity, 1000, 3000);
        button(activity.findViewById(R.id.timeLine), "Save").performClick();
        // Saving runs in the background, so the test waits for the activity to finish before
        // reading the toast and the edited row.
        waitUntil(activity::isFinishing);
        assertEquals("Video edit successfully", ShadowToast.getTextOfLatestToast());
        try (Cursor cursor = new FileDao(app).queryFiles(0, 5, true)) {
            assertTrue(cursor.moveToFirst());
            File cut = new File(cursor.getString(cursor.getColumnIndex("file_path")));
            assertEquals("Edited_Recorder_videos", cut.getParentFile().getName());
            // The cut's length is the sum of the first track's sample durations divided by its
            // timescale; 1000 to 3000 ms should give 2.0 seconds, and the 0.15 tolerance lets the
            // cut land near the marks rather than exactly on them.
            Track track = MovieCreator.build(cut.getAbsolutePath()).getTracks().get(0);
            double seconds = 0;
            for (long duration : track.getSampleDurations()) {
                seconds += (double) duration / track.getTrackMetaData().getTimescale();
            }
            assertEquals(2.0, seconds, 0.15);
        }
    }

    @Test
    public void trimmerRefusesAnEndBeforeTheStartAndCancelLeaves() throws Exception {
        VideoTrimmerActivity activity = trimmer(video("Video_Recorder_videos", "video_1.mp4"));
        HgLVideoTrimmer view = activity.findViewById(R.id.timeLine);
        // An end of 1000 before a start of 3000 is refused with a toast and the activity stays
        // open; Cancel then finishes it, and no edited row may be stored.
        choose(activity, 3000, 1000);
        button(view, "Save").performClick();
        assertEquals("The end must come after the start", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        button(view, "Cancel").performClick();
        assertTrue(activity.isFinishing());
        try (Cursor cursor = new FileDao(app).queryFiles(0, 5, true)) {
            assertEquals(0, cursor.getCount());
        }
    }
}
