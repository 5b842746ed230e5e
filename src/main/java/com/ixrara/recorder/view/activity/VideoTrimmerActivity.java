/*
 * Trimming screen for one video. startTrimmer passes the path, name and duration in seconds as
 * extras, and onCreate configures the HgLVideoTrimmer view with them and an output folder built
 * from the name. The trimmer reports back through the listener methods: showProgress opens a
 * non-cancelable dialog, success stores a FileRecord marked as edited and finishes, and failure or
 * error closes the dialog. Back presses show a loaded ad first when one is ready, and
 * TrimFinishCallback finishes the activity once it is dismissed. onDestroy clears the static
 * TrimmedVideo.outputPath.
 */
package com.ixrara.recorder.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.ixrara.recorder.dao.FileDao;
import com.ixrara.recorder.dao.FileRecord;
import com.ixrara.recorder.e.AdCallback;
import com.ixrara.recorder.e.AdManager;
import com.ixrara.recorder.e.FileUtils;
import com.ixrara.recorder.e.MediaUtils;
import com.ixrara.recorder.live.R;
import com.ixrara.videoTrimmer.HgLVideoTrimmer;
import com.ixrara.videoTrimmer.listener.OnHgLVideoListener;
import com.ixrara.videoTrimmer.listener.OnTrimVideoListener;
import com.ixrara.videoTrimmer.utils.TrimmedVideo;

import java.text.SimpleDateFormat;

public class VideoTrimmerActivity extends AppCompatActivity implements OnTrimVideoListener, OnHgLVideoListener {

    private ProgressDialog progressDialog;
    private HgLVideoTrimmer trimmer;
    /**
     * Set from the "video_name" extra and used to build the destination folder name.
     */
    private String videoName;
    private FileDao repository;
    private String destinationPath;

    /**
     * Built once with the activity and reused on every back press that shows an ad.
     */
    private AdCallback backCallback = new TrimFinishCallback(this);

    public static void startTrimmer(Activity activity, String videoPath, String videoName) {
        Intent intent = new Intent(activity, VideoTrimmerActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("video_name", videoName);
        // Duration is measured here in whole seconds and carried as an int extra; onCreate
        // multiplies it by 1000 for the trimmer.
        intent.putExtra("video_total_dur", FileUtils.getDurationSeconds(videoPath, new MediaMetadataRetriever()));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        Intent intent = getIntent();
        String videoPath = "";
        repository = new FileDao(this);
        // Default of 10 seconds when there is no intent or no extra; for example a 95-second video
        // gives setMaxDuration(95000), the default gives 10000.
        int videoTotalDuration = 10;
        if (intent != null) {
            videoPath = intent.getStringExtra("video_path");
            videoName = intent.getStringExtra("video_name");
            // The folder is looked up for the name plus "_edited", so a video named "clip" is
            // trimmed into the folder for "clip_edited".
            destinationPath = MediaUtils.getEditedFolderPath(videoName+ "_edited");
            videoTotalDuration = intent.getIntExtra("video_total_dur", 10);
        }
        progressDialog = new ProgressDialog(this);
        // Non-cancelable, so only the trim callbacks close it.
        progressDialog.setCancelable(false);
        trimmer = findViewById(R.id.timeLine);
        // All trimmer setup is skipped if the layout has no view with this id.
        if (trimmer != null) {
            Log.e("tg", "maxDuration = " + videoTotalDuration);
            trimmer.setMaxDuration((videoTotalDuration ) * 1000);
            trimmer.setOnTrimVideoListener(this);
            trimmer.setOnHgLVideoListener(this);
            trimmer.setDestinationPath(destinationPath);
            trimmer.setVideoURI(Uri.parse(videoPath));
            trimmer.setVideoInformationVisibility(true);
        }
        AdManager.getInstance().loadAd();
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void onTrimSucceeded(Uri uri) {
        progressDialog.cancel();
        FileRecord fileRecord = new FileRecord();
        long dateInMilli = System.currentTimeMillis();
        // The name holds only the day, so two trims on the same day share one file name; the id
        // appends the millisecond time to "edited_" to tell them apart.
        String date = new SimpleDateFormat("dd-MM-yyyy").format(dateInMilli);
        fileRecord.setFileName("Edited_video_"+ date);
        fileRecord.setFileId("edited_"+dateInMilli);
        fileRecord.setCreateDate(dateInMilli);
        // Taken from the static TrimmedVideo.outputPath rather than the uri argument; onDestroy
        // resets it to "".
        fileRecord.setFilePath(TrimmedVideo.outputPath);
        fileRecord.setEdit(true);
        repository.insertFile(fileRecord);
        runOnUiThread(new TrimSuccessToastRunnable(this));
        // Finishes directly, without the ad shown on back presses.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("tg", "resultCode = "+resultCode +" data "+data);
    }

    @Override
    public void onTrimFailed() {
        progressDialog.cancel();
        // The trimmer view is destroyed first, then the back press goes through the ad check, so
        // an ad may appear before the screen closes.
        trimmer.destroy();
        onBackPressed();
    }

    @Override
    public void onTrimError(final String trimmingFailedStr) {
        // Unlike onTrimFailed, the trimmer is not destroyed and the activity stays open.
        progressDialog.cancel();
        runOnUiThread(new TrimErrorToastRunnable(this, trimmingFailedStr));
    }

    @Override
    public void onVideoPrepared() {
        runOnUiThread(new TrimPreparedToastRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is static and shared by every trimmer instance, so it is cleared when this one
        // ends.
        TrimmedVideo.outputPath = "";
    }

    @Override
    public void onBackPressed() {
        // With an ad ready the activity is not finished here; TrimFinishCallback finishes it after
        // the ad is dismissed.
        if(AdManager.getInstance().isAdReady()){
            AdManager.getInstance().showAd(backCallback);
        } else {
            super.onBackPressed();
        }
    }
}
