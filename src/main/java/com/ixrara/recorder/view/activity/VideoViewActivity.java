/*
 * Full-screen player for one video whose path comes in the "video_path" extra. With
 * "is_auto_start" true playback is set up at once; otherwise the thumbnail and play button stay
 * until play is pressed. The activity handles clicks for play, rotate and close, and close goes
 * through the same ad-aware back handling, where VideoViewFinishCallback finishes the activity
 * after the ad. Playback actually starts in VideoPreparedListener once the media is ready.
 */
package com.ixrara.recorder.view.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.ixrara.recorder.e.AdCallback;
import com.ixrara.recorder.e.AdManager;
import com.ixrara.recorder.e.MediaUtils;
import com.ixrara.recorder.live.R;

public class VideoViewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Package-private because VideoPreparedListener starts playback on it.
     */
    VideoView videoView;
    private RelativeLayout rootLayout;
    private ImageView thumbnail;
    private ImageView playButton;
    private String videoPath;

    private AdCallback backCallback = new VideoViewFinishCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window settings come before super.onCreate and setContentView; Android rejects
        // requestWindowFeature once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view_activity);
        rootLayout = findViewById(R.id.main_bg);
        videoPath = getIntent().getStringExtra("video_path");

        final boolean isAutoStart = getIntent().getBooleanExtra
                ("is_auto_start", false);
        videoView = findViewById(R.id.video_view);
        thumbnail = findViewById(R.id.image_view_thumb);
        ImageView closeButton = findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);
        ImageView rotateBtn = findViewById(R.id.imb_rotate);
        rotateBtn.setOnClickListener(this);

        playButton = findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);
        // Only the play button is hidden here; playVideo hides the thumbnail as well.
        if (isAutoStart) {
            playButton.setVisibility(View.GONE);
            playVideo();
        } else {
            thumbnail.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
        }

        // Loaded in both branches; with auto-start the thumbnail view is already hidden by
        // playVideo.
        MediaUtils.loadThumbnail(videoPath, thumbnail);

        AdManager.getInstance().loadAd();
    }

    private void playVideo() {
        thumbnail.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        rootLayout.setBackgroundResource(R.color.transparent);

        // The false flag leaves out the controller's fast-forward and rewind buttons.
        MediaController mc = new MediaController(this, false);
        videoView.setMediaController(mc);
        Log.d("VIDEO_PATH", "playVideo>>videoPath:" + videoPath);
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.requestFocus();
        // Nothing here calls start; VideoPreparedListener does once the player is prepared.
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
    }


    @Override
    public void onBackPressed() {
        if(AdManager.getInstance().isAdReady()) {
            AdManager.getInstance().showAd(backCallback);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_btn:
                playVideo();
                break;
            case R.id.imb_rotate:
                try {
                    // Current landscape switches to sensor portrait; any other orientation value
                    // switches to sensor landscape.
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "Device not support this!!!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.close_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume does not restart playback, so after returning the user resumes it from the
        // controller.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
