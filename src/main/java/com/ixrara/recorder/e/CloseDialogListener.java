/*
 * Click handler that only dismisses its dialog; used for the delete dialog's cancel button.
 */
package com.ixrara.recorder.e;

import android.app.Dialog;
import android.view.View;

final class CloseDialogListener implements android.view.View.OnClickListener {
    final Dialog dialog;

    CloseDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
