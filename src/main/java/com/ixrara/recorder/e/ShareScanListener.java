/*
 * Called when MediaScannerConnection finishes scanning a file to share. It fills the share intent
 * that MediaUtils.shareVideo built, using the FileProvider URI captured earlier rather than the
 * scanned URI it receives, and then starts a chooser.
 */
package com.ixrara.recorder.e;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.ixrara.recorder.live.R;
import com.ixrara.recorder.view.App;

final class ShareScanListener implements MediaScannerConnection.OnScanCompletedListener {

    final Intent intent;
    final Uri uri;
    final Context context;

    ShareScanListener(Intent intent, Uri uri, Context context) {
        this.intent = intent;
        this.uri = uri;
        this.context = context;
    }

    @Override
    public void onScanCompleted(String path, Uri scannedUri) {
        intent.setType("video/*");
        // The read grant lets the app picked from the chooser open the content URI.
        // FLAG_ACTIVITY_NEW_TASK is needed because the callback's context may not be an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_SUBJECT, App.getInstance().getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TITLE, "Record via " + App.getInstance().getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, "Recording via " + App.getInstance().getResources().getString(R.string.app_name));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_video)));
    }
}
