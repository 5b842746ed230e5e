/*
 * Home screen with two pager tabs, recorded videos and edited videos, plus a banner ad and a
 * settings button. The selectedTab field is shared with helper classes: MainPageChangeListener
 * writes it when the page changes, and MainSelectTabRunnable reads it to move the pager. That
 * runnable is posted 100 ms after onCreate or onNewIntent reads the "selected_tab" extra. The
 * static start methods open this screen or SettingsActivity from any context. The AdManager ad is
 * loaded on create and released on destroy, and the banner loads one second after create.
 */
package com.ixrara.recorder.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrara.recorder.c.FloatingViewJob;
import com.ixrara.recorder.e.AdManager;
import com.ixrara.recorder.e.Logger;
import com.ixrara.recorder.e.MediaUtils;
import com.ixrara.recorder.e.PreferenceStore;
import com.ixrara.recorder.live.R;
import com.ixrara.recorder.service.FloatingViewService;
import com.ixrara.recorder.view.App;
import com.ixrara.recorder.view.adapter.TabPagerAdapter;
import com.ixrara.recorder.view.customview.CustomBannerAdView;
import com.ixrara.recorder.view.recordedlist.LazyLoadFragment;
import com.ixrara.recorder.view.recordedlist.RecordedVideoListFragment;

public class MainActivity extends AppCompatActivity{

    private TabLayout tabLayout;
    /**
     * Package-private so MainSelectTabRunnable can move it.
     */
    ViewPager viewPager;
    protected CustomBannerAdView bannerAd;
    private TextView titleView;
    /**
     * Page index to show, 0 for recorded and 1 for edited; written by MainPageChangeListener and
     * by the "selected_tab" extra, read by MainSelectTabRunnable, default 0.
     */
    int selectedTab = 0;

    private RecordedVideoListFragment videoListFragment;
    private LazyLoadFragment editedVideoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        bannerAd = findViewById(R.id.bannar_ad);
        setupViewPager(viewPager);
        MediaUtils.showRatingPromptIfDue(this);
        titleView = findViewById(R.id.text);
        ImageView settingsBtn = findViewById(R.id.settings_btn);
        settingsBtn.setOnClickListener(new MainSettingsClickListener(this));

        AdManager.getInstance().loadAd();
        // The banner load waits 1000 ms on the current (main) thread's looper through
        // MainDelayedStartRunnable.
        new Handler().postDelayed(new MainDelayedStartRunnable(this), 1000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.log("MainActivity", "onNewIntent>>>>");
        super.onNewIntent(intent);
        // The current tab is the fallback, so an intent without the extra keeps the page already
        // selected.
        selectedTab = intent.getIntExtra("selected_tab", selectedTab);
        selectTabLater();
        final PreferenceStore preferenceStore = PreferenceStore.getInstance(App.getInstance());
        // With the floating view preference on, each new intent brings it back: API 26 and above
        // restart FloatingViewJob, older releases start FloatingViewService directly.
        if (preferenceStore.getBoolean("key_floating_show")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                FloatingViewJob.restartJob("floating_job");
            } else {
                startService(new Intent(this, FloatingViewService.class));
            }
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        Logger.log("MainActivity", "setupViewPager>>>>");
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        videoListFragment = new RecordedVideoListFragment();
        editedVideoFragment = new LazyLoadFragment();
        adapter.addFragment(videoListFragment, getString(R.string.recorder_video), 0);
        adapter.addFragment(editedVideoFragment, getString(R.string.edited_video),0);
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive while the other is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new MainPageChangeListener(this));
        tabLayout.setupWithViewPager(viewPager);
        // Must follow setupWithViewPager, which creates one tab per adapter page; each default tab
        // view is then replaced by the adapter's custom view.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.createTabView(i));
        }
        // Same fallback as onNewIntent; on a first launch without the extra selectedTab stays 0.
        selectedTab = getIntent().getIntExtra("selected_tab", selectedTab);
        selectTabLater();
    }

    /**
     * selectedTab is read when the runnable runs, 100 ms later on the pager's queue, not when it
     * is posted.
     */
    private void selectTabLater() {
        if (viewPager != null) {
            viewPager.postDelayed(new MainSelectTabRunnable(this), 100);
        }
    }
    
    void setTitleText(String title) {
        titleView.setText(title);
    }

    public static void startVideoList(Context context) {
        Logger.log("MainActivity", "startVideoListFragment");
        Intent startIntent = new Intent(context, MainActivity.class);
        startIntent.putExtra("selected_tab", 0);
        // NEW_TASK lets a non-activity context start it; REORDER_TO_FRONT brings an existing
        // instance forward, which then gets the extra through onNewIntent instead of onCreate.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(startIntent);
    }

    public static void startSettings(Context context) {
        Logger.log("MainActivity", "startSettingsFragment");
        Intent startIntent = new Intent(context, SettingsActivity.class);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(startIntent);
    }

    /**
     * Unlike startSettings it sets no flags and plays a slide transition, so it needs an Activity
     * rather than any Context.
     */
    public static void startSettingsWithAnimation(Activity activity) {
        Logger.log("MainActivity", "startSettingsFragment");
        Intent startIntent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(startIntent);
        activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
    }

    public static void restartVideoList(Context context) {
        startVideoList(context);
    }

    @Override
    protected void onDestroy() {
        AdManager.getInstance().releaseAd();
        super.onDestroy();
    }
}
