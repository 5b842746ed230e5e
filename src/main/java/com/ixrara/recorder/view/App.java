package com.ixrara.recorder.view;

import android.app.Application;
import android.media.projection.MediaProjection;

import com.evernote.android.job.JobManager;
import com.ixrara.recorder.c.FloatingViewJobCreator;

/**
 * The application object, reachable from anywhere, and the holder of the screen-capture projection
 * between the consent screen and the recorder service.
 */
public class App extends Application {
    private static App instance;
    private static MediaProjection mediaProjection;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        JobManager.create(this).addJobCreator(new FloatingViewJobCreator());
    }

    public static App getInstance() {
        return instance;
    }

    public static MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    public static void setMediaProjection(MediaProjection projection) {
        mediaProjection = projection;
    }
}
