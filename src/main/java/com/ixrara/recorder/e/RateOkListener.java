/*
 * OK handler for the rating dialog. It stores key_is_rating as true, which makes RatingPrompt stop
 * asking, and then opens the store page.
 */
package com.ixrara.recorder.e;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

final class RateOkListener implements android.view.View.OnClickListener {
    final Dialog dialog;
    final Context context;

    RateOkListener(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        PreferenceStore.getInstance(context).putBoolean("key_is_rating", true);
        MediaUtils.openPlayStore(context);
    }
}
