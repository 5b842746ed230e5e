/*
 * Handles the PIN dialog's submit button in two modes. When setting a PIN, both fields must be
 * filled and must match ignoring case, and the typed PIN is passed on. When verifying, only the
 * first field is read and compared to the stored key_pin value. The dialog closes only on
 * acceptance; input errors show on the fields and leave it open.
 */
package com.ixrara.recorder.e;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixrara.recorder.live.R;

final class PinSubmitListener implements android.view.View.OnClickListener {
    final boolean verifyMode;
    final EditText pinField;
    final EditText confirmField;
    final Context context;
    final PinCallback callback;
   final Dialog dialog;

    PinSubmitListener(boolean verifyMode, EditText pinField, EditText confirmField, Context context, PinCallback callback, Dialog dialog) {
        this.verifyMode = verifyMode;
        this.pinField = pinField;
        this.confirmField = confirmField;
        this.context = context;
        this.callback = callback;
       this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Applies in set mode only: an empty field marks both fields with errors, even the one
        // that was filled.
        if (!verifyMode && (TextUtils.isEmpty(pinField.getText().toString()) || TextUtils.isEmpty(confirmField.getText().toString()))) {
            pinField.setError(context.getString(R.string.enter_pin));
            confirmField.setError(context.getString(R.string.retype_pin));
            return;
        }
        // Reached in set mode only when both fields are filled. For example, "1234" and "1243"
        // flag the retype field and keep the dialog open.
        if (!(verifyMode || pinField.getText().toString().equalsIgnoreCase(confirmField.getText().toString()))) {
            confirmField.setError(context.getString(R.string.pin_not));
            return;
        }
        if (verifyMode) {
            if (TextUtils.isEmpty(pinField.getText().toString())) {
                pinField.setError(context.getString(R.string.enter_pin));
                return;
            }
            // The stored PIN is compared ignoring case; on success onPinAccepted gets the typed value
            // in verify mode too.
            if (PreferenceStore.getInstance(context).getString("key_pin").equalsIgnoreCase(pinField.getText().toString())) {
                callback.onPinAccepted(pinField.getText().toString());
                dialog.dismiss();
            } else {
                // A wrong PIN keeps the dialog open for another try.
                Toast.makeText(context, context.getString(R.string.pin_not), Toast.LENGTH_SHORT).show();
                callback.onPinRejected();
            }
            return;
        }
        Toast.makeText(context, R.string.pin_success, Toast.LENGTH_SHORT).show();
        callback.onPinAccepted(pinField.getText().toString());
        dialog.dismiss();
    }
}
