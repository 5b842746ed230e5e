/*
 * Saves the chosen start-time spinner position under key_start_time once the settings fragment's
 * ready flag is set. That same index is what onCreateView restores, and a nothing-selected
 * callback leaves the stored value as it is.
 */
package com.ixrara.recorder.view.recordedlist;

import android.view.View;
import android.widget.AdapterView;

import com.ixrara.recorder.e.Logger;
import com.ixrara.recorder.e.PreferenceStore;

class StartTimeSelectListener implements AdapterView.OnItemSelectedListener {
    final SettingsFragment settings;

    StartTimeSelectListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (settings.ready) {
            Logger.log("ITEM_SELECTED", "onItemSelected>>position:" + position + ":adapterView:" + adapterView.isClickable());
            PreferenceStore.getInstance(settings.activity).putInt("key_start_time", position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
