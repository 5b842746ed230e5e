package com.ixrara.recorder.view.activity;

import android.support.v4.view.am;

import com.ixrara.recorder.live.R;

/**
 * Keeps selectedTab and the title in step with the shown page.
 */
class MainPageChangeListener implements am {
    final MainActivity mainActivity;

    MainPageChangeListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void a(int state) {

    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void b(int position) {
        // Positions other than 0 and 1 change nothing.
        switch (position) {
            case 0:
                mainActivity.selectedTab = 0;
                // Title text differs from the tab label set in setupViewPager.
                mainActivity.setTitleText(mainActivity.getString(R.string.video_record_list));
                break;
            case 1:
                mainActivity.selectedTab = 1;
                mainActivity.setTitleText(mainActivity.getString(R.string.edited_video));
                break;
        }
    }
}
