/*
 * A settings screen whose switches and spinner read and write PreferenceStore keys. onCreateView
 * binds views and listeners and restores the start-time position. onViewCreated then sets each
 * switch from storage through refreshSwitches, which PinSwitchCallback also calls after the PIN
 * dialog. A switch change is saved only when the user presses the switch, so programmatic
 * setChecked calls never write back. The floating switch may detour through the overlay permission
 * screen (code 100) before saving and starting the floating view.
 */
package com.ixrara.recorder.view.recordedlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrara.recorder.c.FloatingViewJob;
import com.ixrara.recorder.live.R;
import com.ixrara.recorder.service.FloatingViewService;
import com.ixrara.recorder.e.DialogHelper;
import com.ixrara.recorder.e.MediaUtils;
import com.ixrara.recorder.e.NotificationHelper;
import com.ixrara.recorder.e.PreferenceStore;
import com.ixrara.recorder.view.App;

public class SettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Switch noticeSwitch;
    private Switch floatingSwitch;
    private TextView pointsText;
    private Spinner startTimeSpinner;
    Activity activity;
    /**
     * Set true at the end of onCreateView; StartTimeSelectListener saves a selection only while
     * this is true.
     */
    boolean ready = false;
    private Switch shakeSwitch;
    private Switch previewSwitch;
    private Switch pinSwitch;
    private Button watchButton;
    private Switch micSwitch;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshSwitches();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_view, container, false);
        noticeSwitch = view.findViewById(R.id.switch_view_notification);
        floatingSwitch = view.findViewById(R.id.switch_view_floating);
        shakeSwitch = view.findViewById(R.id.switch_view_shake_stop);
        previewSwitch = view.findViewById(R.id.switch_view_show_preview);
        pinSwitch = view.findViewById(R.id.switch_view_pin);
        watchButton = view.findViewById(R.id.watch_btn);
        micSwitch = view.findViewById(R.id.switch_view_mic);
        micSwitch.setOnCheckedChangeListener(this);
        pointsText = view.findViewById(R.id.total_point);
        view.findViewById(R.id.share_app_btn).setOnClickListener(this);
        view.findViewById(R.id.rate_app_btn).setOnClickListener(this);
        watchButton.setOnClickListener(this);
        noticeSwitch.setOnCheckedChangeListener(this);
        floatingSwitch.setOnCheckedChangeListener(this);
        shakeSwitch.setOnCheckedChangeListener(this);
        previewSwitch.setOnCheckedChangeListener(this);
        pinSwitch.setOnCheckedChangeListener(this);

        startTimeSpinner = view.findViewById(R.id.spinner_start_time);
        startTimeSpinner.setOnItemSelectedListener(new StartTimeSelectListener(this));
        // Restores the position saved under key_start_time by StartTimeSelectListener; false skips
        // the selection animation.
        startTimeSpinner.setSelection(PreferenceStore.getInstance(activity).getInt("key_start_time"), false);
        ready = true;
        return view;
    }

    /**
     * Sets all six switches from storage, with the shake switch defaulting to on when unset, and
     * redraws the points total. It needs the views from onCreateView. Its setChecked calls reach
     * onCheckedChanged but write nothing, since no switch is pressed.
     */
    final void refreshSwitches() {
        noticeSwitch.setChecked(PreferenceStore.getInstance(activity).getBoolean("key_noti_show"));
        floatingSwitch.setChecked(PreferenceStore.getInstance(activity).getBoolean("key_floating_show"));
        shakeSwitch.setChecked(PreferenceStore.getInstance(activity).getBooleanDefaultTrue("key_shake_phone"));
        previewSwitch.setChecked(PreferenceStore.getInstance(activity).getBoolean("key_preview"));
        pinSwitch.setChecked(PreferenceStore.getInstance(activity).getBoolean("key_set_pin"));
        micSwitch.setChecked(PreferenceStore.getInstance(activity).getBoolean("key_mic_call"));
        addPoints(0);
    }

    /**
     * Adds points to the stored total, saves it and shows it; refreshSwitches passes 0 to redraw
     * only. With 30 stored and 5 added, 35 is saved and shown through the total_point string.
     */
    private void addPoints(int points) {
        int total = PreferenceStore.getInstance(activity).getInt("key_total_point") + points;
        PreferenceStore.getInstance(activity).putInt("key_total_point", total);
        pointsText.setText(activity.getString(R.string.total_point, total));
    }

    /**
     * Acts only when isPressed is true, which holds for a change made by touch. The setChecked
     * calls in refreshSwitches, setFloatingEnabled and onActivityResult therefore write nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.isPressed()) {
            switch (compoundButton.getId()) {
                case R.id.switch_view_notification:
                    PreferenceStore.getInstance(activity).putBoolean("key_noti_show", isChecked);
                    if (isChecked) {
                        NotificationHelper.cancelRecordingNotification();
                        NotificationHelper.showRecordingNotification(false, activity);
                    } else {
                        NotificationHelper.cancelRecordingNotification();
                    }
                    break;
                case R.id.switch_view_floating:
                    setFloatingEnabled(isChecked);
                    break;
                case R.id.switch_view_shake_stop:
                    PreferenceStore.getInstance(activity).putBoolean("key_shake_phone", isChecked);
                    break;
                case R.id.switch_view_show_preview:
                    PreferenceStore.getInstance(activity).putBoolean("key_preview", isChecked);
                    break;
                // The PIN switch is not saved here; PinSwitchCallback stores key_set_pin, and the
                // PIN when turning on, after the dialog.
                case R.id.switch_view_pin:
                    showPinDialog(isChecked);
                    break;
                case R.id.switch_view_mic:
                    PreferenceStore.getInstance(activity).putBoolean("key_mic_call", isChecked);
                    break;
            }
        }
    }

    /**
     * The callback keeps set to know which way the switch went, and the dialog receives its
     * inverse as the third argument.
     */
    private void showPinDialog(final boolean set) {
        DialogHelper.showPinDialog(activity, new PinSwitchCallback(this, set), !set);
    }

    /**
     * Turning on, on API 23 or later without overlay permission, opens the overlay settings page
     * for this package with code 100 and saves nothing yet; onActivityResult decides. Otherwise
     * the choice is saved and the switch set to match.
     */
    private void setFloatingEnabled(boolean checked) {
        if (checked) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + App.getInstance().getPackageName())), 100);
            } else {
                PreferenceStore.getInstance(activity).putBoolean("key_floating_show", true);
                floatingSwitch.setChecked(true);
            }
        } else {
            PreferenceStore.getInstance(activity).putBoolean("key_floating_show", false);
            floatingSwitch.setChecked(false);
        }
    }

    /**
     * Code 100 is sent only from setFloatingEnabled on API 23 or later, where
     * Settings.canDrawOverlays exists. With permission the choice is saved and the floating view
     * started; without it the choice and switch are turned off. Other codes go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            // The overlay settings screen gives no result, so the permission itself is checked.
            if (Settings.canDrawOverlays(activity)) {
                PreferenceStore.getInstance(activity).putBoolean("key_floating_show", true);
                floatingSwitch.setChecked(true);
                // From API 26 the floating view is started through FloatingViewJob; earlier
                // versions start FloatingViewService directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    FloatingViewJob.restartJob("floating_job");
                } else {
                    Intent floatingIntent = new Intent(activity, FloatingViewService.class);
                    activity.startService(floatingIntent);
                }
            } else {
                PreferenceStore.getInstance(activity).putBoolean("key_floating_show", false);
                floatingSwitch.setChecked(false);
                Toast.makeText(activity, "Draw over other app permission not available. Closing the application", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.watch_btn:
                break;
            case R.id.share_app_btn:
                MediaUtils.shareApp(activity);
                break;
            case R.id.rate_app_btn:
                MediaUtils.openPlayStore(activity);
                break;
        }
    }
}
