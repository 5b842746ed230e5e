/*
 * Robolectric tests drive the main screen's two tabbed lists, recorded and edited videos, through
 * loading, paging, refresh, permission replies and every row action. Each test seeds rows with the
 * inherited insert helper, starts MainActivity and then waits with waitUntil until the tab's
 * adapter count reaches the expected size, because loading finishes asynchronously. Row actions
 * are checked through the next started intent, the latest dialog or popup, the files on disk, and
 * storedRows, which reads FileDao directly rather than the list. The helpers above the tests
 * (list, row, count, titles) assume start has already run, since fragment views exist only after
 * it.
 */
package com.ixrara.recorder.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixrara.recorder.AppTestSupport;
import com.ixrara.recorder.dao.FileDao;
import com.ixrara.recorder.live.R;
import com.ixrara.recorder.view.activity.MainActivity;
import com.ixrara.recorder.view.activity.SettingsActivity;
import com.ixrara.recorder.view.activity.VideoTrimmerActivity;
import com.ixrara.recorder.view.activity.VideoViewActivity;
import com.ixrara.recorder.view.customview.CustomBannerAdView;
import com.ixrara.recorder.view.recordedlist.RecordedVideoListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestSupport {

    /**
     * setup runs create, start and resume, so the fragments and their views already exist when the
     * test reads them.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Fragment order in the support manager is taken to match the tab index, 0 for recorded and 1
     * for edited; getView returns null until the fragment's view is created, so call this only
     * after start.
     */
    private static RecyclerView list(MainActivity activity, int tab) {
        return activity.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recycle_view_video);
    }

    /**
     * Only rows currently attached as children are read, not every adapter item, so off-screen
     * items are left out and a list that was never laid out gives an empty result.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.text_view_name)).getText().toString());
        }
        return titles;
    }

    /**
     * Returns -1 while no adapter is set, so a wait for a count of 0 cannot pass before the
     * fragment has attached its adapter.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Lays the list out, then returns its row at the position. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out yet, so
        // the idle pause must come first; if the row is still unbound, the itemView read throws.
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Counts stored rows of one kind, recorded or edited, straight from FileDao, bypassing the
     * list, so a test can confirm that a delete reached storage; try-with-resources closes the
     * cursor.
     */
    private int storedRows(boolean edited) {
        try (Cursor cursor = new FileDao(app).queryFiles(0, 100, edited)) {
            return cursor.getCount();
        }
    }

    /**
     * Permissions are granted before start so the recorded tab can load at once; one non-edited
     * row is inserted, and the method returns only when the adapter holds exactly that row.
     */
    private RecyclerView startWithOne(File file) throws Exception {
        grantStorageAndAudio();
        insert("video_1", "Video_1", file, System.currentTimeMillis(), false);
        RecyclerView list = list(start(), 0);
        waitUntil(() -> count(list) == 1);
        return list;
    }

    @Test
    public void startShowsTwoTabsFollowingTitleSettingsAndBanner() {
        MainActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Recorded videos", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_text)).getText());
        assertEquals("Edited videos", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_text)).getText());
        CustomBannerAdView banner = activity.findViewById(R.id.bannar_ad);
        // The banner is empty right after start and holds an AdView only after about a second of
        // idling, so the ad is attached late, not during setup.
        assertEquals(0, banner.getChildCount());
        idle(1000);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals("Edited videos", ((TextView) activity.findViewById(R.id.text)).getText());
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0);
        assertEquals("Recorded videos", ((TextView) activity.findViewById(R.id.text)).getText());

        activity.findViewById(R.id.settings_btn).performClick();
        // getNextStartedActivity consumes the intent it returns, so this reads the launch caused
        // by the click just before it.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordedListShowsNewestFiveNonEmptyPagesOnScrollAndRefreshes() throws Exception {
        grantStorageAndAudio();
        long now = System.currentTimeMillis();
        // Eight recordings one minute apart, video_0 the newest; index 5 is truncated to zero
        // bytes by opening and closing a FileOutputStream and must be skipped. The edited row
        // inserted after the loop belongs to the other tab and must not show here.
        for (int i = 0; i < 8; i++) {
            File file = video("Video_Recorder_videos", "video_" + i + ".mp4");
            if (i == 5) {
                new java.io.FileOutputStream(file).close();
            }
            insert("video_" + i, "Video_" + i, file, now - i * 60000L, false);
        }
        insert("edited_1", "Edited_1", video("Edited_Recorder_videos", "edited_1.mp4"), now + 5000, true);
        MainActivity activity = start();
        RecyclerView list = list(activity, 0);
        // The first page holds five items, video_0 to video_4, newest first.
        waitUntil(() -> count(list) == 5);
        idle(100);
        assertEquals("Video_0", titles(list).get(0));
        View first = list.getChildAt(0);
        // The expected text needs the fixture to be four seconds long, with a size of one digit
        // before the point in KB and a date such as two-digit day, month word, four-digit year and
        // time.
        assertEquals("Duration: 00:04", ((TextView) first.findViewById(R.id.text_view_duration)).getText());
        assertTrue(((TextView) first.findViewById(R.id.text_view_size)).getText().toString().matches("Size: \\d\\.\\d KB"));
        assertTrue(((TextView) first.findViewById(R.id.text_view_day)).getText().toString().matches("\\d\\d-\\w+-\\d{4} \\d\\d:\\d\\d"));

        // Scrolling past the end loads the next page; of video_5 to video_7 only the two non-empty
        // ones are added, giving 7.
        list.smoothScrollBy(0, 5000);
        idle(2000);
        waitUntil(() -> count(list) == 7);
        list.scrollToPosition(0);
        idle(100);

        // The new row is a minute newer than video_0. The refresh is started by calling the
        // layout's private mListener, since no swipe gesture is made; the list grows to 8 and the
        // new row must come first.
        insert("video_new", "Video_new", video("Video_Recorder_videos", "video_new.mp4"), now + 60000, false);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        waitUntil(() -> count(list) == 8);
        idle(100);
        assertEquals("Video_new", titles(list).get(0));
    }

    @Test
    public void grantingStorageAndAudioLoadsTheList() throws Exception {
        insert("video_1", "Video_1", video("Video_Recorder_videos", "video_1.mp4"), System.currentTimeMillis(), false);
        MainActivity activity = start();
        // Nothing was granted before start, so start has asked for permissions; the test grants
        // them in the host and replays that request with three results of 0 (PERMISSION_GRANTED),
        // which must trigger the load.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        grantStorageAndAudio();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});
        RecyclerView list = list(activity, 0);
        waitUntil(() -> count(list) == 1);
    }

    @Test
    public void storageGrantedWithoutAudioLoadsTheListWithoutAskingAgain() throws Exception {
        insert("video_1", "Video_1", video("Video_Recorder_videos", "video_1.mp4"), System.currentTimeMillis(), false);
        host.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = start();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The second result is -1 (PERMISSION_DENIED). assertSame shows no new request was made,
        // and the list still loads because storage was granted beforehand.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, -1, 0});
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        RecyclerView list = list(activity, 0);
        waitUntil(() -> count(list) == 1);
    }

    @Test
    public void overlappingLoadsListEachFileOnce() throws Exception {
        grantStorageAndAudio();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            insert("video_" + i, "Video_" + i, video("Video_Recorder_videos", "video_" + i + ".mp4"), now - i * 1000L, false);
        }
        MainActivity activity = start();
        RecordedVideoListFragment fragment = (RecordedVideoListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Two more loads start on top of the one begun by start. The test waits for at least 3
        // items, then sleeps a second and idles so any late result lands before checking that no
        // file was listed twice.
        fragment.checkPermissionsAndLoad();
        fragment.checkPermissionsAndLoad();
        RecyclerView list = list(activity, 0);
        waitUntil(() -> count(list) >= 3);
        Thread.sleep(1000);
        idle(100);
        assertEquals(3, count(list));
    }

    @Test
    public void editedTabListsOnlyEditedFiles() throws Exception {
        grantStorageAndAudio();
        long now = System.currentTimeMillis();
        insert("video_1", "Video_1", video("Video_Recorder_videos", "video_1.mp4"), now, false);
        insert("edited_1", "Edited_video_1", video("Edited_Recorder_videos", "edited_1.mp4"), now - 1000, true);
        MainActivity activity = start();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView edited = list(activity, 1);
        waitUntil(() -> count(edited) == 1);
        idle(100);
        assertEquals("[Edited_video_1]", titles(edited).toString());
    }

    @Test
    public void tapPlaysTheVideoWithRotateAndCloseAndDropsAGoneFile() throws Exception {
        File file = video("Video_Recorder_videos", "video_1.mp4");
        RecyclerView list = startWithOne(file);
        row(list, 0).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), play.getStringExtra("video_path"));

        // The intent captured from the click is fed to a fresh VideoViewActivity, which must read
        // video_path. The prepared callback is invoked by hand, after which the shadow must report
        // START, so playback begins once the player is prepared.
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, play).setup().get();
        ShadowVideoView video = shadowOf((android.widget.VideoView) player.findViewById(R.id.video_view));
        assertEquals(file.getAbsolutePath(), video.getVideoURIString());
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        player.findViewById(R.id.imb_rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        player.findViewById(R.id.close_btn).performClick();
        assertTrue(player.isFinishing());

        // The file is deleted while its row stays listed; tapping the thumbnail of the missing
        // file must drop the row from both the adapter and the database.
        assertTrue(file.delete());
        row(list, 0).findViewById(R.id.image_view_thumb).performClick();
        assertEquals(0, count(list));
        assertEquals(0, storedRows(false));
    }

    @Test
    public void deleteAsksThenRemovesFileRowAndListItem() throws Exception {
        File file = video("Video_Recorder_videos", "video_1.mp4");
        RecyclerView list = startWithOne(file);
        row(list, 0).findViewById(R.id.delete_btn).performClick();
        // right_btn on the confirm dialog accepts; the file, the stored row and the list item must
        // all be gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        assertFalse(file.exists());
        assertEquals(0, storedRows(false));
        assertEquals(0, count(list));
    }

    @Test
    public void shareSendsTheFileThroughTheProviderInAChooser() throws Exception {
        RecyclerView list = startWithOne(video("Video_Recorder_videos", "video_1.mp4"));
        row(list, 0).findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream uses the content provider authority, package name plus ".provider",
        // rather than a plain file URI.
        assertEquals("com.ixrara.recorder.live.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("video_1.mp4"));
    }

    /**
     * position selects the menu entry, not the row; the overflow of row 0 is always opened. Entry
     * 0 is edit and entry 1 is hide, as used below.
     */
    private void clickMenuItem(RecyclerView list, int position) {
        row(list, 0).findViewById(R.id.more_btn).performClick();
        ListView menu = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        // The click goes through performItemClick with the adapter's own view for that entry, as a
        // real tap on the popup list would.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    }

    /**
     * Depth-first search of the popup content returning the first ListView found, or null when
     * none exists; leaf views end the loop at once because they are not ViewGroups.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void hideThenUnhideBehindThePin() throws Exception {
        File file = video("Video_Recorder_videos", "video_1.mp4");
        RecyclerView list = startWithOne(file);
        // Hiding renames video_1.mp4 to video_1.nomedia in the same folder, sets the visibility
        // column to 0, stores the new path and covers the row with the hidden view.
        clickMenuItem(list, 1);
        File hidden = new File(file.getParent(), "video_1.nomedia");
        assertTrue(hidden.exists() && !file.exists());
        try (Cursor cursor = new FileDao(app).queryFiles(0, 5, false)) {
            cursor.moveToFirst();
            assertEquals(0, cursor.getInt(cursor.getColumnIndex("visibility")));
            assertEquals(hidden.getAbsolutePath(), cursor.getString(cursor.getColumnIndex("file_path")));
        }
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.content_hidden_view).getVisibility());

        // With a PIN of 1234 stored, a wrong entry of 9999 keeps the dialog open with a toast and
        // leaves the file hidden; the right entry closes the dialog, restores the .mp4 name and
        // removes the cover.
        prefs().putBoolean("key_set_pin", true);
        prefs().putString("key_pin", "1234");
        row(list, 0).findViewById(R.id.show_content_btn).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.enter_pin_edit)).setText("9999");
        dialog.findViewById(R.id.set_pin_btn).performClick();
        assertEquals("PIN does not match", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(hidden.exists());

        ((EditText) dialog.findViewById(R.id.enter_pin_edit)).setText("1234");
        dialog.findViewById(R.id.set_pin_btn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(file.exists() && !hidden.exists());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.content_hidden_view).getVisibility());
    }

    @Test
    public void editOpensTheTrimmerOnThatVideo() throws Exception {
        File file = video("Video_Recorder_videos", "video_1.mp4");
        RecyclerView list = startWithOne(file);
        // Entry 0 opens the trimmer with the file path and a total duration of 4, matching the
        // fixture's four seconds.
        clickMenuItem(list, 0);
        Intent trim = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoTrimmerActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), trim.getStringExtra("video_path"));
        assertEquals(4, trim.getIntExtra("video_total_dur", 0));
    }

    @Test
    public void ratePromptComesAfterADayAndOkOpensTheStore() {
        // 86400000 ms is 24 hours, so the last use lies one day and one second ago; start must
        // show the rating dialog, and its right button records key_is_rating and opens the store
        // page.
        prefs().putLong("key_last_use", System.currentTimeMillis() - 86400000L - 1000);
        MainActivity activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        assertTrue(prefs().getBoolean("key_is_rating"));
        assertEquals(Uri.parse("market://details?id=com.ixrara.recorder.live"), shadowOf(activity).getNextStartedActivity().getData());
    }
}
