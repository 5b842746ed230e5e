/*
 * Tests rules that live in helper classes: the interstitial ad gate, shake counting, the
 * formatting of sizes, durations and dates, hiding files by extension, paging in the file store,
 * the timing of the rating prompt, and delivery to listeners. Each test drives the class directly
 * and checks the values it returns or the calls its listeners get, without opening a screen.
 */
package com.ixrara.recorder.e;

import android.database.Cursor;
import android.hardware.Sensor;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.content.Context;

import com.ixrara.recorder.AppTestSupport;
import com.ixrara.recorder.dao.FileDao;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends AppTestSupport {

    @Test
    public void interstitialShowsAtMostEveryTwoMinutesAndOnlyOnline() {
        // The test expects loadAd to leave an ad ready right away, and showAd to call the
        // dismissal callback at once; after that, isAdReady stays false until lastClosedTime is
        // more than two minutes back. 121000 ms is just over the 120000 ms limit.
        AdManager ads = AdManager.getInstance();
        ads.loadAd();
        assertTrue(ads.isAdReady());
        List<String> dismissed = new ArrayList<>();
        ads.showAd(() -> dismissed.add("closed"));
        assertEquals(1, dismissed.size());
        assertFalse(ads.isAdReady());
        ads.lastClosedTime = System.currentTimeMillis() - 121000;
        assertTrue(ads.isAdReady());
        // With no active network, isAdReady is false even after the wait has passed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(ads.isAdReady());
    }

    @Test
    public void shakesCountAbove2gIgnoringPeaksWithin500msAndRestartingAfter3s() {
        ShakeDetector detector = new ShakeDetector();
        List<Integer> counts = new ArrayList<>();
        detector.setShakeListener(counts::add);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // By magnitude, 9.8, 9.8, 0 is about 13.9 m/s², roughly 1.41 g, under the 2 g of the test
        // name; 20, 5, 5 is the square root of 450, about 21.2 m/s², roughly 2.16 g.
        float[] strong = {20f, 5f, 5f};
        detector.onSensorChanged(SensorEventBuilder.newBuilder(sensor, new float[]{9.8f, 9.8f, 0f}).build());
        assertTrue(counts.isEmpty());
        detector.onSensorChanged(SensorEventBuilder.newBuilder(sensor, strong).build());
        // The second strong event comes within 500 ms of the first, so it is ignored and the
        // listener has heard only the count 1.
        detector.onSensorChanged(SensorEventBuilder.newBuilder(sensor, strong).build());
        assertEquals("[1]", counts.toString());
        // With the last shake 1000 ms back, past the 500 ms window but within 3 s, the count goes
        // to 2. With it 3500 ms back, over 3 s, the count starts again at 1, which gives [1, 2,
        // 1].
        org.robolectric.util.ReflectionHelpers.setField(detector, "lastShakeTime", System.currentTimeMillis() - 1000);
        detector.onSensorChanged(SensorEventBuilder.newBuilder(sensor, strong).build());
        org.robolectric.util.ReflectionHelpers.setField(detector, "lastShakeTime", System.currentTimeMillis() - 3500);
        detector.onSensorChanged(SensorEventBuilder.newBuilder(sensor, strong).build());
        assertEquals("[1, 2, 1]", counts.toString());
    }

    @Test
    public void sizesDurationsAndDatesAreFormatted() throws Exception {
        // 1536 / 1024 is 1.5 KB in binary units; the true flag divides by 1000 and writes kB; 2 *
        // 1024 * 1024 bytes gives 2.0 MB; values under 1024 stay in bytes.
        assertEquals("500 B", FileUtils.formatSize(500));
        assertEquals("1.5 KB", FileUtils.formatSize(1536));
        assertEquals("1.5 kB", FileUtils.formatSize(1500, true));
        assertEquals("2.0 MB", FileUtils.formatSize(2 * 1024 * 1024));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("/long.mp4"), MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        // 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s.
        assertEquals("1:02:05", FileUtils.formatDuration("/long.mp4", new MediaMetadataRetriever()));
        assertEquals(3725, FileUtils.getDurationSeconds("/long.mp4", new MediaMetadataRetriever()));
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/bad.mp4"), new IllegalArgumentException());
        // When the retriever throws, the duration shows as a placeholder and counts as 0 seconds;
        // a missing file has length 0.
        assertEquals("?:??", FileUtils.formatDuration("/bad.mp4", new MediaMetadataRetriever()));
        assertEquals(0, FileUtils.getDurationSeconds("/bad.mp4", new MediaMetadataRetriever()));
        assertEquals(0, FileUtils.getFileLength("/missing.mp4"));
        // Only the shape of the date is checked, because the text depends on the time zone and
        // locale.
        assertTrue(FileUtils.formatDate(0).matches("\\d\\d-\\w+-\\d{4} \\d\\d:\\d\\d"));
    }

    @Test
    public void hideAndUnhideSwapTheExtensionAndKeepThePathWhenTheRenameFails() throws Exception {
        File file = video("Video_Recorder_videos", "clip.mp4");
        // Hiding renames .mp4 to .nomedia in the same folder, and unhiding gives back the first
        // path. When the rename fails, as under the missing /none folder, the same path comes
        // back.
        String hidden = MediaUtils.hideFile(file.getAbsolutePath());
        assertEquals(new File(file.getParent(), "clip.nomedia").getAbsolutePath(), hidden);
        assertEquals(file.getAbsolutePath(), MediaUtils.unhideFile(hidden));
        assertTrue(file.exists());
        assertEquals("/none/clip.mp4", MediaUtils.hideFile("/none/clip.mp4"));
        // Pins the stored start setting 3 to a delay of 10 seconds, the function the receiver uses
        // for its start delay.
        assertEquals(10, MediaUtils.parseStartTime(3));
    }

    @Test
    public void storePagesByKindNewestFirstAndChangesOnlyTheMatchingRow() throws Exception {
        File file = video("Video_Recorder_videos", "clip.mp4");
        // Seven recordings dated 1000 to 1006 and one edited file dated 5000, all with the same
        // path. The first page starts with video_6, offset 5 gives two rows that end with video_0,
        // and the edited query sees only its own row.
        for (int i = 0; i < 7; i++) {
            insert("video_" + i, "Video_" + i, file, 1000 + i, false);
        }
        insert("edited_1", "Edited_1", file, 5000, true);
        FileDao store = new FileDao(app);
        try (Cursor first = store.queryFiles(0, 5, false); Cursor next = store.queryFiles(5, 5, false);
             Cursor edited = store.queryFiles(0, 5, true)) {
            assertEquals(5, first.getCount());
            first.moveToFirst();
            assertEquals("video_6", first.getString(first.getColumnIndex("file_id")));
            assertEquals(2, next.getCount());
            next.moveToLast();
            assertEquals("video_0", next.getString(next.getColumnIndex("file_id")));
            assertEquals(1, edited.getCount());
        }
        // No recording has the id edited_1, so the change touches 0 rows, while video_3 as a
        // recording changes 1.
        assertEquals(0, store.updateVisibility("/x.nomedia", false, "edited_1", false));
        assertEquals(1, store.updateVisibility("/x.nomedia", false, "video_3", false));
        // Deleting by path with the edited kind removes only the edited row, although all eight
        // rows share the path; the 7 recordings stay.
        store.deleteFile(file.getAbsolutePath(), true);
        try (Cursor rows = store.queryFiles(0, 10, false); Cursor edited = store.queryFiles(0, 5, true)) {
            assertEquals(7, rows.getCount());
            assertEquals(0, edited.getCount());
            // In newest-first order, position 3 is video_3: dates 1006, 1005, 1004 and 1003 take
            // positions 0 to 3.
            rows.moveToPosition(3);
            assertEquals(0, rows.getInt(rows.getColumnIndex("visibility")));
            assertEquals("/x.nomedia", rows.getString(rows.getColumnIndex("file_path")));
        }
    }

    @Test
    public void ratingPromptWaitsADayFromFirstUseAndStopsOnceRated() {
        // The test expects the first call to store key_last_use and return false, later calls
        // within a day to return false, and a call a day later to return true once and then false.
        // Once key_is_rating is set, no prompt comes, even with an old last use.
        assertFalse(RatingPrompt.shouldPromptRating());
        assertTrue(prefs().getLong("key_last_use") > 0);
        assertFalse(RatingPrompt.shouldPromptRating());
        prefs().putLong("key_last_use", System.currentTimeMillis() - 86400000L);
        assertTrue(RatingPrompt.shouldPromptRating());
        assertFalse(RatingPrompt.shouldPromptRating());
        prefs().putLong("key_last_use", 1);
        prefs().putBoolean("key_is_rating", true);
        assertFalse(RatingPrompt.shouldPromptRating());
    }

    @Test
    public void notifierTellsEachListenerOnceUntilRemoved() {
        // The same listener is added twice but gets the start event only once, as the value 4.
        // After removal, the stop event does not reach it.
        List<Integer> events = new ArrayList<>();
        EventListener listener = events::add;
        BroadcastNotifier.getInstance().addListener(listener);
        BroadcastNotifier.getInstance().addListener(listener);
        MediaUtils.notifyRecordingStarted();
        BroadcastNotifier.getInstance().removeListener(listener);
        MediaUtils.notifyRecordingStopped();
        assertEquals("[4]", events.toString());
    }
}
