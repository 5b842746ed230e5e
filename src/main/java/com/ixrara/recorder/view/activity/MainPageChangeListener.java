/*
 * Keeps MainActivity in step with its pager: on each page selection it stores the index in
 * selectedTab and sets the title to the matching string. Scroll callbacks are ignored, and
 * positions other than 0 and 1 change nothing.
 */
package com.ixrara.recorder.view.activity;

import android.support.v4.view.ViewPager;

import com.ixrara.recorder.live.R;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity mainActivity;

    MainPageChangeListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                mainActivity.selectedTab = 0;
                mainActivity.setTitleText(mainActivity.getString(R.string.video_record_list));
                break;
            case 1:
                mainActivity.selectedTab = 1;
                mainActivity.setTitleText(mainActivity.getString(R.string.edited_video));
                break;
        }
    }
}
