/*
 * Moves MainActivity's pager to selectedTab as read at run time, so a write made after posting
 * still wins.
 */
package com.ixrara.recorder.view.activity;

class MainSelectTabRunnable implements Runnable {
    final MainActivity mainActivity;

    MainSelectTabRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        mainActivity.viewPager.setCurrentItem(mainActivity.selectedTab);
    }
}
