/*
 * Base class for the Robolectric tests. Subclasses inherit the application and its shadow, plus
 * helpers that grant permissions, advance the main looper, put a sample video on external storage,
 * seed the file store, pick started services and run scheduled jobs. Two shadows answer for the
 * system: one for screen-capture consent and one for the media scanner. The @After hook resets
 * singletons and static fields by reflection so that state set in one test does not reach the
 * next, because static fields persist between tests that share a sandbox.
 */
package com.ixrara.recorder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v14.PlatformAlarmService;
import com.ixrara.recorder.dao.FileDao;
import com.ixrara.recorder.dao.FileRecord;
import com.ixrara.recorder.e.AdManager;
import com.ixrara.recorder.e.MediaUtils;
import com.ixrara.recorder.e.NotificationHelper;
import com.ixrara.recorder.e.PreferenceStore;
import com.ixrara.recorder.view.App;
import com.ixrara.videoTrimmer.utils.TrimmedVideo;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on the app as the manifest starts it, plays the host's part where a device or the
 * system would act, and clears the app's process-wide state after each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestSupport.HostProjection.class, AppTestSupport.HostScanner.class})
public abstract class AppTestSupport {
    // The application that Robolectric built from the manifest, cast to App; its onCreate has
    // already run, so the instance and the job creator are set.
    protected final App app = (App) RuntimeEnvironment.getApplication();
    // The shadow lets tests grant or deny permissions and read the queues of started services,
    // stopped services and broadcasts.
    protected final ShadowApplication host = shadowOf(app);

    @After
    public void clearProcessState() {
        // The field names must match the private static fields of these classes; after a rename,
        // setStaticField throws at run time.
        ReflectionHelpers.setStaticField(PreferenceStore.class, "instance", null);
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        for (String field : new String[]{"notificationManager", "secondaryNotificationManager", "builder", "secondaryBuilder"}) {
            ReflectionHelpers.setStaticField(NotificationHelper.class, field, null);
        }
        // Clearing the manager lets the next test's App.onCreate create it again with its job
        // creator, instead of finding the old instance.
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
        MediaUtils.pinVerified = false;
        App.setMediaProjection(null);
        TrimmedVideo.outputPath = "";
    }

    protected PreferenceStore prefs() {
        return PreferenceStore.getInstance(app);
    }

    // Grants only these three permissions; a test can take some back with denyPermissions.
    protected void grantStorageAndAudio() {
        host.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // Advances the looper clock by millis and runs each task that is due by then; idle(0) runs
    // only the tasks that are already due.
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for work that the app does on its own threads. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The twenty-second limit is measured on the wall clock, not the looper clock. Each round
        // advances the looper by 50 ms and sleeps 20 ms of real time, so background threads can
        // post their results.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle(50);
            Thread.sleep(20);
        }
    }

    /** A real four-second MP4 in the given folder of external storage, its duration known to the media decoder. */
    protected static File video(String folder, String name) throws Exception {
        // The folder is relative to the external storage root, and mkdirs creates it when it is
        // missing.
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (InputStream in = AppTestSupport.class.getResourceAsStream("/small.mp4")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The shadow retriever does not decode the file, so the duration of 4000 ms is registered
        // for this exact path; another path gets no duration.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        return file;
    }

    // Sets all five fields of the record; visibility is left to the column default of 1.
    protected void insert(String id, String name, File file, long date, boolean edited) {
        FileRecord record = new FileRecord();
        record.setFileId(id);
        record.setFileName(name);
        record.setFilePath(file.getAbsolutePath());
        record.setCreateDate(date);
        record.setEdit(edited);
        new FileDao(app).insertFile(record);
    }

    // Consumes the queue: each intent that is checked, matching or not, is removed. A second call
    // for the same class therefore sees only later starts, and it returns null once the queue is
    // empty.
    protected Intent startedService(Class<?> service) {
        Intent intent;
        while ((intent = host.getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Runs the job scheduled under the tag, as the system's job scheduler does when its time comes. */
    protected static void runScheduledJob(String tag) {
        // Takes the first request for the tag; iterator().next() throws NoSuchElementException
        // when nothing is scheduled under it.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        // Hands the pending request for that job id to the library's common executor, with a built
        // alarm service as its context, as the platform service does when the job is due.
        JobProxy.Common common = new JobProxy.Common(Robolectric.buildService(PlatformAlarmService.class).get(),
                new JobCat("host"), request.getJobId());
        common.executeJobRequest(common.getPendingRequest(true, true), null);
    }

    /** The screen-capture projection that the system hands over after consent. */
    public static MediaProjection projection() {
        // Calls the hidden constructor with the application and a no-op IMediaProjection, so the
        // app gets a MediaProjection object without a real system grant.
        return ReflectionHelpers.callConstructor(MediaProjection.class,
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
                ReflectionHelpers.ClassParameter.from(IMediaProjection.class, new IMediaProjection.Default()));
    }

    @Implements(MediaProjectionManager.class)
    public static class HostProjection {
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
            // Ignores the result code and data and returns a new projection on each call, so any
            // handling of a cancelled consent must happen in the app before this call.
            return projection();
        }
    }

    /** The media scanner, which reports each file scanned. */
    @Implements(MediaScannerConnection.class)
    public static class HostScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Calls back at once on the calling thread for each path, with a file Uri and no
            // delay; mimeTypes are not read, and a null callback would throw NullPointerException.
            for (String path : paths) {
                callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }
}
