/*
 * Debug-level logging; nothing here changes enabled, so each call reaches Log.d.
 */
package com.ixrara.recorder.e;

import android.util.Log;

public class Logger {
    private static boolean enabled = true;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
