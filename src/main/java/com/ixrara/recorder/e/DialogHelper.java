/*
 * Builds three untitled, cancelable dialogs. The rating and delete prompts share the alert_dialog
 * layout with a cancel and an OK button, and a PIN dialog either sets or verifies a PIN. Each
 * method only wires its buttons to small listener classes, which do the work and dismiss the
 * dialog. Results reach the caller through DeleteCallback or PinCallback; the rating dialog
 * reports nothing back.
 */
package com.ixrara.recorder.e;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrara.recorder.live.R;

public class DialogHelper {

    public static void showRateDialog(Context context) {
        Dialog  dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, which is why it is the first call
        // on each dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);

        dialog.setContentView(R.layout.alert_dialog);
        ((TextView)dialog.findViewById(R.id.title)).setText(R.string.rate_app);
        ((Button)dialog.findViewById(R.id.left_btn)).setText(R.string.cancel);
        // Cancel only closes the dialog. It leaves key_is_rating unset, so RatingPrompt can ask
        // again later.
        dialog.findViewById(R.id.left_btn).setOnClickListener(new DismissListener(dialog));
        ((Button)dialog.findViewById(R.id.right_btn)).setText(R.string.ok);
        dialog.findViewById(R.id.right_btn).setOnClickListener(new RateOkListener(dialog, context));
        dialog.show();
    }

    public static void showDeleteDialog(Context context, String path,DeleteCallback callback) {
        Dialog  dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);

        dialog.setContentView(R.layout.alert_dialog);
        ((TextView)dialog.findViewById(R.id.title)).setText(R.string.delete_confirmation);
        ((Button)dialog.findViewById(R.id.left_btn)).setText(R.string.cancel);
        dialog.findViewById(R.id.left_btn).setOnClickListener(new CloseDialogListener(dialog));
        ((Button)dialog.findViewById(R.id.right_btn)).setText(R.string.ok);
        dialog.findViewById(R.id.right_btn).setOnClickListener(new DeleteConfirmListener(dialog, path, callback));
        dialog.show();
    }

    public static void showPinDialog(Context context, PinCallback callback,boolean isVerify) {
        Dialog  dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.set_pin_layout);

        EditText pin = dialog.findViewById(R.id.enter_pin_edit);
        final EditText pinConfirm = dialog.findViewById(R.id.retype_pin_edit);

        Button setPin = dialog.findViewById(R.id.set_pin_btn);
        // Verify mode hides the retype field and relabels the button. PinSubmitListener then
        // checks the typed PIN against the stored one instead of comparing the two fields.
        if(isVerify) {
            pinConfirm.setVisibility(View.GONE);
            setPin.setText(context.getString(R.string.ok));
        }
        setPin.setOnClickListener(new PinSubmitListener(isVerify,pin, pinConfirm, context, callback, dialog));
        dialog.show();
    }
}
