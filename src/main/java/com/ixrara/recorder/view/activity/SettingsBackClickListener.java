/*
 * Back button handler on the settings screen; finishing runs onPause, which restores the floating
 * view when its preference is on.
 */
package com.ixrara.recorder.view.activity;

import android.view.View;

class SettingsBackClickListener implements View.OnClickListener {
    final SettingsActivity settingsActivity;

    SettingsBackClickListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(View v) {
        settingsActivity.finish();
    }
}
