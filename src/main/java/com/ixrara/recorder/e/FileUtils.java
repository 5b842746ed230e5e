/*
 * Static helpers that turn file lengths, byte counts, video durations and timestamps into display
 * strings. The two duration methods open the path with the given MediaMetadataRetriever and
 * release it on every way out, so each call needs a fresh retriever.
 */
package com.ixrara.recorder.e;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

    /**
     * A missing file yields 0 rather than an error.
     */
    public static long getFileLength(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.length();
        }
        return 0;
    }

   public static String formatSize(long bytes) {
        return formatSize(bytes, false);
    }

    /**
     * Uses base 1024 with prefixes K to E by default, or base 1000 with k to E when useSi is set;
     * exp is the largest power of the base not above bytes. For example, 1536 bytes in binary
     * gives exp 1, prefix K and 1536/1024, so "1.5 KB". Anything below the base, negatives
     * included, comes back as whole bytes, such as "512 B".
     */
    public static String formatSize(long bytes, boolean useSi) {
        int unit = useSi ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (useSi ? "kMGTPE" : "KMGTPE").charAt(exp-1) + "";
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    // Formats the video duration as [h:]mm:ss, or "?:??" if the source cannot be opened
    public static String formatDuration(String videoPath, MediaMetadataRetriever metadataRetriever) throws IOException {
        String durationMs = null;
        try {
            metadataRetriever.setDataSource(videoPath);
        } catch (Exception e) {
            metadataRetriever.release();
            return "?:??";
        }
        try {
            durationMs = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
        }
        finally {
            metadataRetriever.release();
        }
        // Missing metadata is treated as zero length, which gives "00:00".
        if(durationMs==null || durationMs.isEmpty()){
            durationMs="0";
        }
        // For example, 3725000 ms gives 3725 s, so hour 1, minute 2 and second 5, which formats as
        // "1:02:05". Under an hour the hour part is left out, as in "02:05".
        int totalTime = Integer.parseInt(durationMs) / 1000;
        int hour = totalTime / 3600;
        int minute = (totalTime % 3600) / 60;
        int second = totalTime % 60;
        StringBuilder result = new StringBuilder();
        if (hour > 0) {
            result.append(hour);
            result.append(":");
        }
        if (minute < 10) {
            result.append("0");
            result.append(minute);
        } else {
            result.append(minute);
        }
        result.append(":");
        if (second < 10) {
            result.append("0");
            result.append(second);
        } else {
            result.append(second);
        }
        return result.toString();
    }

    // Returns the duration in seconds, or 0 if the source cannot be opened
    public static int getDurationSeconds(String videoPath, MediaMetadataRetriever metadataRetriever) {
        String durationMs = null;
        try {
            metadataRetriever.setDataSource(videoPath);
        } catch (Exception e) {
            try { metadataRetriever.release(); } catch (IOException ignored) { }
            return 0;
        }
        try {
            durationMs = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
        }
        finally {
            // From Android Q on, release declares an IOException.
            try { metadataRetriever.release(); } catch (IOException ignored) { }
        }
        if(durationMs==null || durationMs.isEmpty()){
            durationMs="0";
        }
        // Fractions of a second are dropped, so 1999 ms gives 1.
        return Integer.parseInt(durationMs) / 1000;
    }

    public static String formatDate(long dateTime) {
        Date date = new Date(dateTime);
        // Formats in the default locale and time zone; hh is the 12-hour clock field.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm");
        return sdf.format(date);
    }
}
