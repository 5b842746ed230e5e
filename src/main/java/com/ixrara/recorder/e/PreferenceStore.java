/*
 * Keeps one process-wide instance that reads and writes the private "pref_settings" file.
 * getInstance stores the context from its first call only; contexts passed later are ignored, so
 * callers should pass the application context. Writes use apply, which updates memory at once and
 * saves to disk in the background. Missing keys read as 0, "" or false; getBooleanDefaultTrue
 * reads them as true, which is how "key_sdcard" defaults to true.
 */
package com.ixrara.recorder.e;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton access to the "pref_settings" shared preferences.
 */
public class PreferenceStore {

    private static PreferenceStore instance;
    private Context context;

    private PreferenceStore(Context context) {
        this.context = context;
    }

    public static PreferenceStore getInstance(Context context) {

        if (instance == null) {
            instance = new PreferenceStore(context);
        }

        return instance;
    }

    private SharedPreferences.Editor getEditor() {
        return context.getSharedPreferences("pref_settings", Context.MODE_PRIVATE).edit();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("pref_settings", Context.MODE_PRIVATE);
    }

    public void putLong(String key, long value) {
        // getInstance(context) returns this same object, so every write goes through the context
        // stored by the first call.
        getInstance(context).getEditor().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        getInstance(context).getEditor().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        getInstance(context).getEditor().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return getInstance(context).getPrefs().getLong(key, 0);
    }

    public String getString(String key) {
        return getInstance(context).getPrefs().getString(key, "");
    }

    public boolean getBoolean(String key) {
        return getInstance(context).getPrefs().getBoolean(key, false);
    }

    public boolean getBooleanDefaultTrue(String key) {
        return getInstance(context).getPrefs().getBoolean(key, true);
    }

    public int getInt(String key) {
        return getInstance(context).getPrefs().getInt(key, 0);
    }

    public void putInt(String key, int value) {
        getInstance(context).getEditor().putInt(key, value).apply();
    }
}
