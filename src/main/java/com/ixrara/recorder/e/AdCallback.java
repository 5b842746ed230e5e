/*
 * Notified when an interstitial shown through AdManager.showAd is closed.
 */
package com.ixrara.recorder.e;

public interface AdCallback {
    void onDismissed();
}
