/*
 * Gets the permissions needed to capture the screen, then starts recording through a broadcast.
 * onCreate requests storage and audio permissions if either is missing, or else opens the
 * screen-capture consent dialog (request code 1001) at once; onRequestPermissionsResult opens that
 * dialog after a grant. On consent the MediaProjection is stored in App and
 * RecordingBroadcastReceiver gets the start action with the caller's "extra_call_type", after
 * which the activity finishes.
 */
package com.ixrara.recorder.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.Toast;

import com.ixrara.recorder.broadcastreceiver.RecordingBroadcastReceiver;
import com.ixrara.recorder.e.Logger;
import com.ixrara.recorder.e.NotificationHelper;
import com.ixrara.recorder.view.App;

public class WindowPermissionActivity extends Activity {

    /**
     * Kept from opening the consent intent until onActivityResult, which uses it to build the
     * projection; both paths set it before startActivityForResult.
     */
    MediaProjectionManager projectionManager;

    /**
     * Read from the "extra_call_type" extra, 0 when absent, and passed on unchanged in the start
     * broadcast.
     */
    int callType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 26 and above leave orientation unspecified; older releases fix it to portrait.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        callType = getIntent().getIntExtra("extra_call_type", 0);

        // Write storage and record audio must both be granted to skip the request; the request
        // also asks for read storage.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {

            projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent permissionIntent = projectionManager.createScreenCaptureIntent();
            startActivityForResult(permissionIntent, 1001);
        } else {
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 11:
                // Only grantResults[0], the answer for write storage, is checked before opening
                // the consent dialog.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    Intent permissionIntent = projectionManager.createScreenCaptureIntent();
                    startActivityForResult(permissionIntent, 1001);
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                // A refusal shows a toast; only the granted branch stores the projection,
                // broadcasts and finishes.
                if(resultCode != Activity.RESULT_OK) {
                    Toast.makeText(this, "Screen Cast Permission Denied", Toast.LENGTH_SHORT).show();
                }else {
                    // getMediaProjection takes the same resultCode and data that the consent
                    // screen returned.
                    App.setMediaProjection(projectionManager.getMediaProjection(resultCode, data));
                    // An explicit intent, so the start action goes straight to
                    // RecordingBroadcastReceiver.
                    Intent broadcastIntent = new Intent(this, RecordingBroadcastReceiver.class);
                    broadcastIntent.putExtra("extra_call_type", callType);
                    broadcastIntent.setAction(NotificationHelper.actionStart);
                    sendBroadcast(broadcastIntent);
                    finish();
                }
                break;
            default:
                // Any other request code is logged and otherwise ignored.
                Logger.log("WindowPermissionActivity", "Unknown request code: " + requestCode);
                return;
        }
    }
}
