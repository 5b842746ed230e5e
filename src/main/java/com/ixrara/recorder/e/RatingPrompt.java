/*
 * Decides whether to ask for a rating: never once the user has chosen to rate, and otherwise at
 * most once per 24 hours (86400000 ms).
 */
package com.ixrara.recorder.e;

import com.ixrara.recorder.view.App;

public class RatingPrompt {

    private static int rateCount = 0;
    public static boolean shouldPromptRating() {
        if (PreferenceStore.getInstance(App.getInstance()).getBoolean("key_is_rating")) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        long lastUseTime = PreferenceStore.getInstance(App.getInstance()).getLong("key_last_use");
        long diff = (currentTime - lastUseTime);
        Logger.log("BusinessLogic","diff>>"+diff+":lastUseTime:"+lastUseTime);
        if (lastUseTime == 0) { // just initialized now
            PreferenceStore.getInstance(App.getInstance()).putLong("key_last_use", currentTime);
            return false;
        }
        // The stored time moves only when a prompt is due. If first seen at hour 0, calls at hour
        // 23 return false and keep the stamp, and a call at hour 25 returns true and restarts the
        // wait.
        if (diff >= 86400000L) {
            PreferenceStore.getInstance(App.getInstance()).putLong("key_last_use", currentTime);
            return true;
        }

        return false;
    }
}
