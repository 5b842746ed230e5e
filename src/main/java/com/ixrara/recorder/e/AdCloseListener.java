/*
 * Listens to AdManager's interstitial; only the close event acts, and every other callback is left
 * empty.
 */
package com.ixrara.recorder.e;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class AdCloseListener extends AdListener {
    final AdManager manager;

    AdCloseListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClosed() {
        // The interstitial is reloaded as soon as it closes. The close time stored after the
        // callback starts isAdReady's two-minute wait.
        manager.interstitialAd.loadAd(new AdRequest.Builder().build());
        manager.callback.onDismissed();
        manager.lastClosedTime = System.currentTimeMillis();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdOpened() {
    }
}
