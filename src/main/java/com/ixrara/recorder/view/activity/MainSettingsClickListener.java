/*
 * Click handler for MainActivity's settings button; opens SettingsActivity with the slide
 * transition from startSettingsWithAnimation.
 */
package com.ixrara.recorder.view.activity;

import android.view.View;

class MainSettingsClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    MainSettingsClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.startSettingsWithAnimation(mainActivity);
    }
}
