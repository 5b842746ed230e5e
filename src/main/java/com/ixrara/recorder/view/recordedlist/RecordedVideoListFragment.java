/*
 * Shows recorded videos in a two-column grid loaded page by page from FileDao, and holds the
 * record button that starts or stops screen recording. A load goes through checkPermissionsAndLoad
 * and startLoad to a LoadVideosThread. That thread runs queryVideos, which posts each new
 * VideoInfo to the UI thread, and then notifyAdapter posts NotifyAdapterTask to sort and show the
 * list. Starting a recording needs screen capture consent (code 1001), then storage and audio
 * permissions (code 10), before a start broadcast is sent. Loading needs permission code 11.
 * Events 4 and 5 from BroadcastNotifier update the button and reload.
 */
package com.ixrara.recorder.view.recordedlist;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixrara.recorder.broadcastreceiver.RecordingBroadcastReceiver;
import com.ixrara.recorder.dao.FileDao;
import com.ixrara.recorder.live.R;
import com.ixrara.recorder.d.VideoInfo;
import com.ixrara.recorder.service.ScreenRecorderService;
import com.ixrara.recorder.e.AdCallback;
import com.ixrara.recorder.e.AdManager;
import com.ixrara.recorder.e.BroadcastNotifier;
import com.ixrara.recorder.e.EventListener;
import com.ixrara.recorder.e.FileUtils;
import com.ixrara.recorder.e.Logger;
import com.ixrara.recorder.e.MediaUtils;
import com.ixrara.recorder.e.NotificationHelper;
import com.ixrara.recorder.view.App;
import com.ixrara.recorder.view.activity.VideoViewActivity;
import com.ixrara.recorder.view.adapter.VideoListAdapter;

import java.util.ArrayList;

public class RecordedVideoListFragment extends Fragment implements View.OnClickListener, EventListener {

    private static final String TAG = "RecordedVideoListFragment";
    private ImageView recordButton;
    RecyclerView recyclerView;
    VideoListAdapter adapter;
    /**
     * Shared by loader threads and the UI thread; isVideoListed, the add in queryVideos and the
     * sort in NotifyAdapterTask each hold its lock while they touch it.
     */
    protected ArrayList<VideoInfo> videoList = new ArrayList<>();

    Activity activity;
    /**
     * Set once the screen capture consent returns RESULT_OK. While it is false, startRecording
     * asks for consent instead of checking permissions. It lives in this instance only, so a new
     * fragment asks again.
     */
    private boolean projectionGranted = false;

    private FileDao videoQuery;
    MediaProjectionManager projectionManager;
    /**
     * Whether ScreenRecorderService was running when last checked. It picks the button image, what
     * a click does, and the adapter's first-item overlay flag.
     */
    boolean recording = false;
    /**
     * True until onViewCreated has made the first load. setUserVisibleHint loads only once it is
     * false, so a visible hint that arrives before the view exists only logs.
     */
    protected boolean needsLoad = true;
    protected boolean editedList = false;
    /**
     * The action held while an ad shows: an empty string means start recording, and any other
     * value is the path of a video to open.
     */
    private String pendingPath = "";
    private AdCallback pathListener = new PendingVideoCallback(this);
    /**
     * The latest positive dy seen by VideoListScrollListener. It is set to -1 after a page is
     * triggered, so reaching the bottom loads once until the user scrolls down again.
     */
    int lastScrollDy;
    GridLayoutManager layoutManager;

    /**
     * Both overloads store the host, which the load, permission and recording code below all use;
     * the cast requires the host to be an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * When the page becomes visible after the first load, this re-reads whether the recording
     * service runs, redraws the button and reloads the first page. Any exception from the
     * permission check or from starting the load is dropped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log(TAG, "isVisibleToUser:" + isVisibleToUser);
        if (isVisibleToUser && !needsLoad) {
            if (MediaUtils.isServiceRunning(ScreenRecorderService.class)) {
                recording = true;
            } else {
                recording = false;
            }

            updateRecordButton(recording);

            try {
                checkPermissionsAndLoad();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Runs after onCreateView, so recyclerView and recordButton already exist. The grid and
     * FileDao are set up before the first load, because the loader thread's queryVideos uses
     * videoQuery and paging reads layoutManager.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        videoQuery = new FileDao(activity);
        if (needsLoad) {
            checkPermissionsAndLoad();
        }

        // From here on, setUserVisibleHint reloads on each visible hint.
        needsLoad = false;

        if (MediaUtils.isServiceRunning(ScreenRecorderService.class)) {
            recording = true;
        } else {
            recording = false;
        }

        updateRecordButton(recording);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Binds the grid, the record button, recording events, paging on scroll and swipe-to-refresh;
     * the welcome tips view is hidden every time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recorded_fragment, container, false);
        v.findViewById(R.id.welcome_tips).setVisibility(View.GONE);
        recyclerView = v.findViewById(R.id.recycle_view_video);

        recordButton = v.findViewById(R.id.recorded_btn);
        recordButton.setOnClickListener(this);

        // Registers for recording events; onDestroyView() removes this listener.
        BroadcastNotifier.getInstance().addListener(this);

        recyclerView.addOnScrollListener(new VideoListScrollListener(this));
        SwipeRefreshLayout refreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new VideoRefreshListener(this, refreshLayout));
        return v;
    }

    /**
     * Stores the action to run once the ad is dismissed, then asks AdManager to show the ad.
     * PendingVideoCallback calls playPendingPath on dismissal. onClick passes an empty string, so
     * recording starts after the ad.
     */
    public void setPendingPath(String path) {
        pendingPath = path;
        AdManager.getInstance().showAd(pathListener);
    }

    /**
     * A null path does nothing; an empty one starts recording and any other is opened in the
     * player.
     */
    final void playPendingPath() {
        if (pendingPath != null) {
            if (pendingPath.isEmpty()) {
                startRecording();
            } else {
                openVideo(pendingPath);
            }
        }
    }

    /**
     * The next page starts after the last visible item: with position 9 last visible, five rows
     * are asked for from 10. Rows already in the list are skipped by queryVideos, so overlapping
     * pages add nothing twice.
     */
    final void loadNextPage() {
        startLoad(layoutManager.findLastVisibleItemPosition() + 1, 5);
    }

    /**
     * Loads the first five rows when both write storage and audio are granted. Otherwise it asks
     * for them with code 11, and onRequestPermissionsResult loads the page if the first result,
     * write storage, is granted.
     */
    public void checkPermissionsAndLoad() {
        int readWritePermissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int audioPermissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        if (readWritePermissionCheck == PackageManager.PERMISSION_GRANTED && audioPermissionCheck == PackageManager.PERMISSION_GRANTED) {
            startLoad(0, 5);
        } else {
            // Asked through the fragment so that the answer reaches its onRequestPermissionsResult.
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    11);
        }
    }

    /**
     * Each call starts a new LoadVideosThread with no cancelling or joining, so several loads may
     * run at once.
     */
    private void startLoad(int startLimit, int count) {
        new LoadVideosThread(this, startLimit, count).start();
    }

    /**
     * Called on the loader thread after queryVideos. runOnUiThread from a background thread posts
     * to the UI queue behind the adds queryVideos posted, so the task sorts a list that already
     * holds this page. Without an activity nothing is refreshed.
     */
    final void notifyAdapter() {
        if (activity != null) {
            activity.runOnUiThread(new NotifyAdapterTask(this));
        }
    }

    /**
     * Stops recording if it runs. Otherwise, with an ad ready, the start waits until the ad
     * closes; with no ad ready, recording starts at once.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.recorded_btn) {
            if (recording) {
                stopRecordingService();
            } else {
                if (AdManager.getInstance().isAdReady()) {
                    setPendingPath("");
                } else {
                    startRecording();
                }
            }
        }
    }

    /**
     * Recording needs screen capture consent first: without it the system consent screen opens
     * with code 1001, and onActivityResult starts the service. After consent in this instance,
     * storage and audio permissions are checked and asked for with code 10 if needed. Only then is
     * the service started.
     */
    private void startRecording() {
        if (!projectionGranted) {
            // This initiates a prompt dialog for the user to confirm
            // screen projection.
            projectionManager = (MediaProjectionManager) activity
                    .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(
                    projectionManager.createScreenCaptureIntent(),
                    1001);
        } else {
            int readWritePermissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int audioPermissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
            // are granted; one denied gives -1.
            if ((readWritePermissionCheck + audioPermissionCheck) != PackageManager.PERMISSION_GRANTED) {
                Logger.log(TAG, "1");
                // If a rationale should be shown for any of the three permissions, a snackbar
                // explains and its action makes the request; that answer also comes back as code
                // 10.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Logger.log(TAG, "2");
                    // LENGTH_INDEFINITE keeps the snackbar shown until the user acts on it.
                    Snackbar.make(activity.findViewById(android.R.id.content), R.string.permission,
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.enable, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    requestPermissions(
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.SYSTEM_ALERT_WINDOW},
                                            10);

                                }
                            })
                            .show();
                } else {
                    // With no rationale to show, the permissions are asked for at once; the answer
                    // arrives with code 10.
                    Logger.log(TAG, "3");
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            10);
                }
            } else {
                startRecordingService();
            }
        }
    }

    /**
     * Starts recording by broadcasting the start action to RecordingBroadcastReceiver, then sends
     * the host activity a back press.
     */
    private void startRecordingService() {
        Intent intent = new Intent(App.getInstance(), RecordingBroadcastReceiver.class);
        intent.setAction(NotificationHelper.actionStart);
        activity.sendBroadcast(intent);
        activity.onBackPressed();
    }

    /**
     * Broadcasts the stop action and calls MediaUtils.notifyRecordingStopped; the recording flag
     * and the button image are not changed here.
     */
    final void stopRecordingService() {
        Intent intent = new Intent(App.getInstance(), RecordingBroadcastReceiver.class);
        intent.setAction(NotificationHelper.actionStop);
        activity.sendBroadcast(intent);
        MediaUtils.notifyRecordingStopped();
    }

    /**
     * VideoViewActivity gets the path and an auto-start flag as extras.
     */
    void openVideo(String path) {
        Intent intent = new Intent(activity, VideoViewActivity.class);
        intent.putExtra("video_path", path);
        intent.putExtra("is_auto_start", true);
        activity.startActivity(intent);
    }

    /**
     * Only the screen capture request, 1001, is handled. A refusal shows a toast and leaves
     * projectionGranted false, so the next start asks again. On success the projection is stored
     * on App and the service starts without the permission check that later starts perform.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1001) {
            Logger.log(TAG, "Unknown request code: " + requestCode);
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            Toast.makeText(activity, "Screen Cast Permission Denied",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        projectionGranted = true;
        // Fetched again, since a fragment recreated while the dialog was open has none yet.
        projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        App.setMediaProjection(projectionManager.getMediaProjection(resultCode, data));
        startRecordingService();
    }

    /**
     * Code 10 comes from the recording start path and code 11 from checkPermissionsAndLoad; other
     * codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && (grantResults[0] + grantResults[1]) == PackageManager.PERMISSION_GRANTED) {
                    startRecordingService();
                } else {
                    Snackbar.make(activity.findViewById(android.R.id.content), getString(R.string.permission),
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(getString(R.string.enable), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    requestPermissions(
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                                                    Manifest.permission.SYSTEM_ALERT_WINDOW},
                                            10);
                                }
                            }).show();
                }
                break;
            }
            case 11: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLoad(0, 5);
                }
            }
        }
    }

    /**
     * Runs on the loader thread and has the UI thread append to videoList; rows already listed by
     * file_id are skipped, and files of zero length are left out.
     */
    final void queryVideos(int startLimit, int count) {
        Cursor cursor = null;
        try {
            // The edited list queries the edited files, the recorded list the recordings.
            cursor = videoQuery.queryFiles(startLimit, count, editedList);
            // An empty result makes moveToFirst false, so nothing is added, though the thread
            // still calls notifyAdapter afterwards.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String fileId = cursor.getString(cursor.getColumnIndex("file_id"));
                    String name = cursor.getString(cursor.getColumnIndex("file_name"));
                    // In a do-while, continue jumps to the moveToNext condition, so a listed row
                    // is skipped and the loop still advances.
                    if (isVideoListed(fileId)) {
                        continue;
                    }
                    String path = cursor.getString(cursor.getColumnIndex("file_path"));
                    long dateAdded = cursor.getLong(cursor.getColumnIndex("cre_date"));
                    // The size is read from the file at path, not from the row; only a positive
                    // size leads to an entry below.
                    long size = FileUtils.getFileLength(path);
                    int visibility = cursor.getInt(cursor.getColumnIndex("visibility"));

                    boolean isVisible = false;
                    // Only a visibility of 1 marks the entry checked; any other value leaves it
                    // unchecked.
                    if (visibility == 1) {
                        isVisible = true;
                    }
                    Logger.log(TAG, "getVideoListFromDirectory>>size:" + size + ":visibility:" + isVisible);
                    if (size > 0) {
                        VideoInfo v = new VideoInfo(1);
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        // Rows without a name are titled by their file_id.
                        if (TextUtils.isEmpty(name)) {
                            name = fileId;
                        }
                        v.setTitle(name);
                        v.setFileId(fileId);
                        v.setChecked(isVisible);
                        v.setDuration(FileUtils.formatDuration(path, retriever));
                        v.setSize(FileUtils.formatSize(size));
                        v.setPath(path);
                        v.setDateAdded(dateAdded);
                        v.setName(FileUtils.formatDate(dateAdded));
                        Logger.log(TAG, "VideoAlbum:" + v.toString());
                        // Added on the UI thread, where the adapter reads the list; checked again
                        // there, since another load may have added it meanwhile.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (videoList) {
                                    if (!isVideoListed(v.getFileId())) videoList.add(v);
                                }
                            }
                        });
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure ends this page's loop; adds already posted to the UI thread still run.
            e.printStackTrace();
        } finally {
            // Closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * file_id comparison ignores case. Loader threads read videoList here; the UI thread alone
     * changes it, holding its lock.
     */
    private boolean isVideoListed(String id) {
        synchronized (videoList) {
            // A linear scan for each row checked, and each comparison is logged. A null id never
            // matches, since equalsIgnoreCase(null) is false, and entries with a null file id are
            // passed over.
            for (VideoInfo videoInfo : videoList) {
                Logger.log(TAG, "isExist>>>" + videoInfo.getTitle() + ": id:" + id);
                if (videoInfo.getFileId() != null && videoInfo.getFileId().equalsIgnoreCase(id)) {
                    Logger.log(TAG, "isExist>>>return");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Also sets recording, so the flag and the image stay in step. Before onCreateView sets
     * recordButton the call throws, and the catch drops that and any other failure.
     */
    private void updateRecordButton(boolean check) {
        recording = check;
        try {
            if (recording) {
                recordButton.setImageResource(R.drawable.stop_rec);
            } else {
                recordButton.setImageResource(R.drawable.start_recording);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Event 4 marks recording and shows the stop image, and event 5 clears it and shows the start
     * image. Both reload the first page; other events are ignored.
     */
    @Override
    public void onEvent(int event) {
        switch (event) {
            case 4:
                updateRecordButton(true);
                checkPermissionsAndLoad();
                break;
            case 5:
                updateRecordButton(false);
                checkPermissionsAndLoad();
                break;
        }
    }

    /**
     * Unregisters before the view is torn down, pairing with the add in onCreateView so each
     * created view registers once.
     */
    @Override
    public void onDestroyView() {
        BroadcastNotifier.getInstance().removeListener(this);
        super.onDestroyView();
    }
}
