/*
 * Click handler that only dismisses its dialog; DialogHelper uses it for the rating dialog's
 * cancel button.
 */
package com.ixrara.recorder.e;

import android.app.Dialog;
import android.view.View;

final class DismissListener implements android.view.View.OnClickListener {
    final Dialog dialog;

    DismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
