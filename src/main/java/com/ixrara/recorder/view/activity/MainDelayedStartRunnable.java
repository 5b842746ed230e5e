/*
 * Runs one second after MainActivity.onCreate and loads the banner through the activity's bannerAd
 * field.
 */
package com.ixrara.recorder.view.activity;

class MainDelayedStartRunnable implements Runnable {
    final MainActivity mainActivity;

    MainDelayedStartRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        mainActivity.bannerAd.loadBanner();
    }
}
