// Stand-in for the separate video-trimmer library: a plain trimmer view. It shows the video, a start
// and an end point between 0 and the maximum duration, and Save and Cancel buttons. Save writes the
// chosen part of the source as a new MP4 file in the destination folder, cut by the mp4parser
// library off the UI thread; the results reach the listeners on the UI thread.
package com.ixrara.videoTrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.ixrara.videoTrimmer.listener.OnHgLVideoListener;
import com.ixrara.videoTrimmer.listener.OnTrimVideoListener;
import com.ixrara.videoTrimmer.utils.TrimmedVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds its own children in code: a video view that takes the spare height, a text line, two
 * labelled seek bars that count milliseconds, and Cancel and Save buttons. Moving either bar
 * rewrites the text, and letting go of it seeks the video. setMaxDuration sets both bars' maximum
 * and puts the end bar at that maximum. Save calls showProgress and then checks that the end is
 * after the start. It then cuts each track in the background: the start moves back to the sync
 * sample before it, and any track with no samples left is dropped. A trim listener, a source and a
 * destination must be set before the buttons are used.
 */
public class HgLVideoTrimmer extends LinearLayout {
    private final VideoView videoView;
    private final TextView information;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private OnTrimVideoListener trimListener;
    private OnHgLVideoListener videoListener;
    private String destinationPath;
    private Uri source;

    public HgLVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        information = new TextView(context);
        addView(information);
        startBar = addBar(context, "Start");
        endBar = addBar(context, "End");
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> trimListener.onTrimFailed());
        buttons.addView(cancel);
        Button save = new Button(context);
        save.setText("Save");
        save.setOnClickListener(v -> save());
        buttons.addView(save);
        addView(buttons);
        videoView.setOnPreparedListener(this::onPrepared);
    }

    private SeekBar addBar(Context context, String label) {
        TextView text = new TextView(context);
        text.setText(label);
        addView(text);
        SeekBar bar = new SeekBar(context);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showInformation();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoView.seekTo(seekBar.getProgress());
            }
        });
        addView(bar);
        return bar;
    }

    private void onPrepared(MediaPlayer player) {
        if (videoListener != null) {
            videoListener.onVideoPrepared();
        }
    }

    private void showInformation() {
        information.setText(String.format("%.1f s to %.1f s", startBar.getProgress() / 1000f, endBar.getProgress() / 1000f));
    }

    public void setMaxDuration(int maxDuration) {
        startBar.setMax(maxDuration);
        endBar.setMax(maxDuration);
        endBar.setProgress(maxDuration);
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnHgLVideoListener(OnHgLVideoListener listener) {
        videoListener = listener;
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public void setVideoURI(Uri uri) {
        source = uri;
        videoView.setVideoURI(uri);
    }

    public void setVideoInformationVisibility(boolean visible) {
        information.setVisibility(visible ? VISIBLE : GONE);
    }

    public void destroy() {
        videoView.stopPlayback();
    }

    private void save() {
        trimListener.showProgress();
        final long start = startBar.getProgress();
        final long end = endBar.getProgress();
        if (end <= start) {
            trimListener.onTrimError("The end must come after the start");
            return;
        }
        final File output = new File(destinationPath, "trimmed_" + System.currentTimeMillis() + ".mp4");
        new Thread(() -> {
            try {
                cut(source.getPath(), output, start / 1000.0, end / 1000.0);
                TrimmedVideo.outputPath = output.getAbsolutePath();
                post(() -> trimListener.onTrimSucceeded(Uri.fromFile(output)));
            } catch (Exception e) {
                output.delete();
                post(() -> trimListener.onTrimError("Trimming failed: " + e.getMessage()));
            }
        }).start();
    }

    /**
     * Keeps the samples of each track between the two times, the start moved back to the key frame
     * before it.
     */
    static void cut(String sourcePath, File output, double startSeconds, double endSeconds) throws Exception {
        Movie movie = MovieCreator.build(sourcePath);
        List<Track> tracks = movie.getTracks();
        List<Track> cropped = new ArrayList<>();
        for (Track track : tracks) {
            long timescale = track.getTrackMetaData().getTimescale();
            long[] durations = track.getSampleDurations();
            long startSample = -1;
            long endSample = durations.length;
            long time = 0;
            for (int i = 0; i < durations.length; i++) {
                if (startSample < 0 && (double) time / timescale >= startSeconds) {
                    startSample = i;
                }
                if ((double) time / timescale >= endSeconds) {
                    endSample = i;
                    break;
                }
                time += durations[i];
            }
            long[] syncSamples = track.getSyncSamples();
            if (syncSamples != null && syncSamples.length > 0 && startSample >= 0) {
                long keyFrame = 0;
                for (long sync : syncSamples) {
                    if (sync - 1 <= startSample) {
                        keyFrame = sync - 1;
                    }
                }
                startSample = keyFrame;
            }
            if (startSample >= 0 && startSample < endSample) {
                cropped.add(new CroppedTrack(track, startSample, endSample));
            }
        }
        if (cropped.isEmpty()) {
            throw new IllegalArgumentException("nothing between the chosen points");
        }
        movie.setTracks(cropped);
        Container container = new DefaultMp4Builder().build(movie);
        try (FileOutputStream stream = new FileOutputStream(output)) {
            container.writeContainer(stream.getChannel());
        }
    }
}
