/*
 * Applies the outcome of the PIN dialog to the stored PIN setting and then redraws the settings
 * switches from storage. enable is the switch's new state. An accepted PIN either turns the lock
 * on and stores the PIN, or turns it off. A rejected one puts key_set_pin back to its state before
 * the toggle.
 */
package com.ixrara.recorder.view.recordedlist;

import com.ixrara.recorder.e.PinCallback;
import com.ixrara.recorder.e.PreferenceStore;

class PinSwitchCallback implements PinCallback {
    final SettingsFragment settings;
    final boolean enable;

    PinSwitchCallback(SettingsFragment settings, boolean enable) {
        this.settings = settings;
        this.enable = enable;
    }

    @Override
    public void onPinAccepted(String pin) {
        if (enable) {
            PreferenceStore.getInstance(settings.activity).putBoolean("key_set_pin", true);
            PreferenceStore.getInstance(settings.activity).putString("key_pin", pin);
        } else {
            PreferenceStore.getInstance(settings.activity).putBoolean("key_set_pin", false);
        }
        settings.refreshSwitches();
    }

    @Override
    public void onPinRejected() {
        if (enable) {
            PreferenceStore.getInstance(settings.activity).putBoolean("key_set_pin", false);
        } else {
            PreferenceStore.getInstance(settings.activity).putBoolean("key_set_pin", true);
        }
        settings.refreshSwitches();
    }
}
