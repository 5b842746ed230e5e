/*
 * Confirm-button handler for the delete dialog: it closes the dialog, deletes the file at path and
 * reports the outcome to the callback.
 */
package com.ixrara.recorder.e;

import android.app.Dialog;
import android.view.View;

import java.io.File;

final class DeleteConfirmListener implements android.view.View.OnClickListener {
    final Dialog dialog;
    final String path;
    final DeleteCallback callback;

    DeleteConfirmListener(Dialog dialog, String path, DeleteCallback callback) {
        this.dialog = dialog;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        File file = new File(path);
        if (file.exists()) {
            if (file.delete()) {
                callback.onDeleted(path);
            } else {
                callback.onDeleteFailed();
            }
        } else {
            // A file that is already gone counts as deleted, so callers get onDeleted for it.
            callback.onDeleted(path);
        }
    }
}
