/*
 * Static helpers for a screen recorder, reached through the App singleton and PreferenceStore
 * rather than through instances. Recording and edited-video folders are picked from the
 * "key_sdcard" preference and free internal space. Videos are hidden and shown by swapping their
 * file extension. Thumbnails load through Glide, with ThumbnailLoadListener falling back to
 * loadFallbackThumbnail when a load fails. Sharing scans a file first and lets ShareScanListener
 * open the chooser once the scan is done. The recording start and stop methods post events 4 and 5
 * through BroadcastNotifier, which FloatingViewService.onEvent turns into icon changes.
 */
package com.ixrara.recorder.e;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.ixrara.recorder.live.R;
import com.ixrara.recorder.view.App;

import java.io.File;
import java.io.IOException;

public class MediaUtils{

    public static boolean pinVerified;
    public static String lastPath = "";

    /**
     * Reads the entry at index start of R.array.start_time and parses the characters before its
     * first 's' as an integer, so an entry such as "5s" gives 5. An entry with no 's' makes
     * indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
     */
    public static int parseStartTime(int start) {
        String string = App.getInstance().getResources().getStringArray(R.array.start_time)[start];
        String substring = string.substring(0, string.indexOf('s'));
        return Integer.parseInt(substring);
    }

    public static void showRatingPromptIfDue(Context context) {
        if (RatingPrompt.shouldPromptRating()) DialogHelper.showRateDialog(context);
    }

    /**
     * Starts from true and turns false when there is no active network, or it is not available, or
     * not connected. If the first attempt throws, for example on a null context, the catch block
     * retries with the App instance and reuses any manager it already got.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager conMgr = null;
        boolean isConnected=true;
        try {
            conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr.getActiveNetworkInfo() == null || !conMgr.getActiveNetworkInfo().isAvailable() || !conMgr.getActiveNetworkInfo().isConnected()) {
                isConnected=false;
            }
        }catch (Exception e){
            if(context==null){
                context= App.getInstance();
            }
            if(conMgr==null) {
                conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            if (conMgr == null || conMgr.getActiveNetworkInfo() == null || !conMgr.getActiveNetworkInfo().isAvailable() || !conMgr.getActiveNetworkInfo().isConnected()) {
                isConnected=false;
            }
        }
        return isConnected;
    }

    public static void showRatingPromptIfDueAgain(Context context) {
        if (RatingPrompt.shouldPromptRating()) DialogHelper.showRateDialog(context);
    }

    /**
     * Event 4 reaches every BroadcastNotifier listener; FloatingViewService switches to the stop
     * icon when it receives it.
     */
    public static void notifyRecordingStarted() {
        BroadcastNotifier.getInstance().notifyListeners(4);
    }

    /**
     * Event 5 makes FloatingViewService switch back to the start icon.
     */
    public static void notifyRecordingStopped() {
        BroadcastNotifier.getInstance().notifyListeners(5);
    }

    /**
     * When "key_sdcard" is true or unset, the file goes in Video_Recorder_videos on external
     * storage. When it is false, the file goes in the app's internal files directory if more than
     * 100 MB are free there, and otherwise falls back to the external folder. The result is the
     * folder plus fileId plus ".mp4", so fileId "video_123" gives ".../video_123.mp4". callType
     * does not affect the path.
     */
    public static String getRecordingFilePath(String fileId, int callType) {
        PreferenceStore store = PreferenceStore.getInstance(App.getInstance());
        boolean useSDCard = store.getBooleanDefaultTrue("key_sdcard");

        String folderPath;
        if (useSDCard) folderPath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Video_Recorder_videos";
        else {
            if (hasEnoughStorage()) {
                folderPath = App.getInstance().getFilesDir().getPath();
            } else
                folderPath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Video_Recorder_videos";
        }

        File file = new File(folderPath);
        // The .nomedia marker is created only when the folder is created here, and it keeps the
        // media scanner out of the folder. Any IOException from creating it is ignored.
        if (!file.exists()) {
            file.mkdirs();
            File nomedia = new File(file, ".nomedia");
            try {
                nomedia.createNewFile();
            } catch (IOException ignored) { }
        }

        return file.getAbsolutePath() + "/" + fileId + ".mp4";
    }

    /**
     * Makes the same storage choice as getRecordingFilePath, but uses the Edited_Recorder_videos
     * folder and writes no .nomedia marker. It returns the folder path with a trailing "/" so
     * callers can append a file name.
     */
    public static String getEditedFolderPath(String fileId) {
        PreferenceStore store = PreferenceStore.getInstance(App.getInstance());
        boolean useSDCard = store.getBooleanDefaultTrue("key_sdcard");
        String folderPath;
        if (useSDCard) folderPath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Edited_Recorder_videos";
        else {
            if (hasEnoughStorage()) {
                folderPath = App.getInstance().getFilesDir().getPath();
            } else
                folderPath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Edited_Recorder_videos";
        }

        File file = new File(folderPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath() + "/";
    }


    // Swaps the file extension for ".nomedia" so the media scanner skips it
    public static String hideFile(final String filePath) {
        // The extension is cut at the last dot of the absolute path, so "/x/a.mp4" becomes
        // "/x/a.nomedia". The boolean returned by renameTo is not read; success is judged by
        // whether the new file exists, and if it does not, the input path is returned. Any
        // exception outside the rename, such as a path without a dot, makes the method return
        // "file".
        try {
            File file = new File(filePath);
            String oldPath = file.getAbsolutePath();
            int dotPos = oldPath.lastIndexOf(".");
            String newPath = oldPath.substring(0, dotPos) + ".nomedia";
            File newFile = new File(newPath);
            String fileName = filePath;
            try {
                file.renameTo(newFile);
                if (!newFile.exists()) {
                    return filePath;
                }
                fileName = newFile.getAbsolutePath();
                Logger.log("getHiddenContentFileName", "fileName>>" + fileName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return fileName;
        } catch (Exception ex) {
            return "file";
        }
    }

    // Swaps the file extension back to ".mp4"
    public static String unhideFile(String filePath) {
        // This reverses hideFile, so "/x/a.nomedia" becomes "/x/a.mp4", and it returns the input
        // path when the renamed file does not appear. The substring call sits outside the try
        // block, so a path without a dot throws to the caller.
        String fileName = filePath;
        File file = new File(filePath);
        String oldPath = file.getAbsolutePath();
        int dotPos = oldPath.lastIndexOf(".");
        String newPath = oldPath.substring(0, dotPos) + ".mp4";
        File newFile = new File(newPath);
        try {
            file.renameTo(newFile);
            if (!newFile.exists()) {
                return filePath;
            }
            fileName = newFile.getAbsolutePath();
            Logger.log("getHiddenContentFileName","fileName>>"+fileName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fileName;
    }

    public static void loadThumbnail(String path, ImageView view) {
        com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool = Glide.get(App.getInstance()).getBitmapPool();
        // The thumbnail is the frame at 2000000 microseconds, two seconds in, in ARGB_8888; disk
        // caching is turned off for this request.
        int frameTimeMicros = 2000000;
        VideoBitmapDecoder frameDecoder = new VideoBitmapDecoder(frameTimeMicros);
        com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder frameVideoDecoder = new com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder(frameDecoder, bitmapPool, DecodeFormat.PREFER_ARGB_8888);
        // ThumbnailLoadListener receives the failure callback and swaps in loadFallbackThumbnail.
        // The view is the target of both requests.
        Glide.with(App.getInstance()).load(path).asBitmap().videoDecoder(frameVideoDecoder).listener(new ThumbnailLoadListener(path, view)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(view);
    }

    static void loadFallbackThumbnail(final String path, final ImageView view) {
        // This is a plain Glide load of the same path, without the custom frame decoder, showing
        // welcome_3 until it finishes and with disk caching off.
        Glide.with(App.getInstance()).load(path).placeholder(R.drawable.welcome_3).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(view);
    }

    public static boolean addToGallery(Context context, String currentVideoPath) {
        // The scan request is a broadcast, so true means it was sent, not that the file has been
        // indexed. False comes back only when building or sending the broadcast throws.
        Logger.log("FILE_DOWNLOAD", "addPictureToGallery:mCurrentPhotoPath:" + currentVideoPath);
        try {
            Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(currentVideoPath));
            mediaScannerIntent.setData(contentUri);
            context.sendBroadcast(mediaScannerIntent);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isServiceRunning(Class<?> serviceClass) {
        // Since Android 8.0, getRunningServices lists only the caller's own services, so this
        // check fits services of this app.
        ActivityManager manager = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by class name and requires the service to run in the
        // "com.ixrara.recorder.live" process, so instances in another process are not counted.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                if ("com.ixrara.recorder.live".equals(service.process)) {
                    return true;
                }
            }
        }
        return false;
    }


    public static void shareVideo(final String lastPath, final Context context){
        // The content URI comes from the FileProvider with authority "<package>.provider";
        // getUriForFile throws if no provider is set up for that authority and path. The share
        // chooser opens later, from ShareScanListener, after MediaScannerConnection has finished
        // scanning lastPath.
        File mFile = new File(lastPath);
        Uri uri = FileProvider.getUriForFile(App.getInstance(), App.getInstance().getPackageName() + ".provider", mFile);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        MediaScannerConnection.scanFile(context, new String[]{lastPath}, null, new ShareScanListener(shareIntent, uri, context));
    }

    public static void shareApp(final Context context){
        // The link to the app's store page is built from the package name. FLAG_ACTIVITY_NEW_TASK
        // lets the chooser start from a context that is not an activity.
        String shareBody = "https://play.google.com/store/apps/details?id=" + App.getInstance().getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, App.getInstance().getResources().getString(R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_link)));
    }

    public static void openPlayStore(final Context context) {
        try {
            // First tries the market: URI handled by an installed store app, opened without
            // history in its own document task. If no activity handles it,
            // ActivityNotFoundException leads to the web URL for the same package.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException exception) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }
    public static boolean hasEnoughStorage() {
        boolean hasEnough = false;
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long availableBlocks = statFs.getAvailableBlocksLong();
        // Free bytes are blocks times block size, and dividing by 1048576 gives whole MB. For
        // example, 25600 blocks of 4096 bytes give 104857600 bytes, which is exactly 100 MB. That
        // does not pass the strict "> 100" test, so getRecordingFilePath would fall back to
        // external storage. Both values are longs, so the product does not overflow for real
        // volume sizes.
        long availableMemory = availableBlocks * blockSize / 1048576;
        Log.d("SIZE_MEMORY", "availableMb>>" + availableMemory);
        if (availableMemory > 100) {
            hasEnough = true;
        }
        return hasEnough;
    }





    private static int[] welcomeImageIds = new int[]{
            R.drawable.welcome_1,
            R.drawable.welcome_2,
            R.drawable.image_3,
            R.drawable.image_4};
}
