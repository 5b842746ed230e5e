/*
 * Hosts SettingsFragment behind a back button and keeps the floating view hidden while settings
 * are on screen. When "key_floating_show" is set, onResume stops FloatingViewService and onPause
 * brings the floating view back, through FloatingViewJob on API 26 and above or by starting the
 * service on older releases. Each callback reads the preference anew, so changing it inside the
 * fragment changes what onPause does. A rating prompt may be shown on create when a network is
 * connected.
 */
package com.ixrara.recorder.view.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.ixrara.recorder.c.FloatingViewJob;
import com.ixrara.recorder.e.MediaUtils;
import com.ixrara.recorder.e.PreferenceStore;
import com.ixrara.recorder.live.R;
import com.ixrara.recorder.service.FloatingViewService;
import com.ixrara.recorder.view.App;
import com.ixrara.recorder.view.recordedlist.SettingsFragment;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Added under the tag "settings"; after a recreation the restored one is kept.
        if (savedInstanceState == null) ft.add(R.id.frame_layout, new SettingsFragment(),"settings");
        // Committed in both cases; after a recreation the transaction is empty.
        ft.commit();
        ImageView backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new SettingsBackClickListener(this));

        // The rating prompt is checked only when a network is connected.
        if (MediaUtils.isNetworkConnected(this)) {
            MediaUtils.showRatingPromptIfDueAgain(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        final PreferenceStore preferenceStore = PreferenceStore.getInstance(App.getInstance());
        // Stops the service only when the preference is on, pairing with the restart in onPause.
        if(preferenceStore.getBoolean("key_floating_show")){
            final Intent floatingServiceIntent = new Intent(SettingsActivity.this,
                    FloatingViewService.class);
            stopService(floatingServiceIntent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        final PreferenceStore preferenceStore = PreferenceStore.getInstance(App.getInstance());
        if(preferenceStore.getBoolean("key_floating_show")){
            // Same split as MainActivity.onNewIntent: API 26 and above restart the job tagged
            // "floating_job" instead of calling startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                FloatingViewJob.restartJob("floating_job");
            } else {
                final Intent floatingServiceIntent = new Intent(SettingsActivity.this,
                        FloatingViewService.class);
                startService(floatingServiceIntent);
            }

        }
    }


}
