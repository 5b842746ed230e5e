/*
 * Process-wide holder of one interstitial ad. loadAd creates and requests it only when none
 * exists, isAdReady gates showing, and showAd keeps the caller's callback for AdCloseListener.
 * releaseAd drops the ad so a later loadAd builds a new one. isAdReady and showAd use the ad
 * directly, so loadAd must run first.
 */
package com.ixrara.recorder.e;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixrara.recorder.live.R;
import com.ixrara.recorder.view.App;

public class AdManager {
    private static AdManager instance;
    InterstitialAd interstitialAd;
    AdCallback callback;
    long lastClosedTime;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void loadAd() {
        if(interstitialAd==null) {
            interstitialAd = new InterstitialAd(App.getInstance());
            interstitialAd.setAdUnitId(App.getInstance().getString(R.string.ADMOB_INTERSTITIAL_ID));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdCloseListener(this));
        }
    }

    public boolean isAdReady(){
        long timeDiff = System.currentTimeMillis() - lastClosedTime;
        boolean isLastTimeAllowed = true;
        // lastClosedTime stays 0 until the first close, so the first ad is never held back. After
        // a close at time t, readiness returns once 120000 ms (two minutes) have passed; at
        // t+90000 it is still false.
        if (lastClosedTime != 0 && timeDiff < 120000L) {
            isLastTimeAllowed = false;
        }
        return (MediaUtils.isNetworkConnected(App.getInstance()) && interstitialAd.isLoaded() && isLastTimeAllowed);
    }
    public void showAd(AdCallback callback) {
        this.callback = callback;
        interstitialAd.show();
    }

    public void releaseAd(){
        if(interstitialAd!=null){
            interstitialAd=null;
        }
    }
}
