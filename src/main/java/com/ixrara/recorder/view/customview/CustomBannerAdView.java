/*
 * Builds a fixed-size banner in code when loadBanner is called, taking the ad unit id from a
 * string resource rather than from layout attributes.
 */
package com.ixrara.recorder.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixrara.recorder.live.R;

/**
 * The main screen's banner slot; loadBanner puts a banner ad into it and loads it.
 */
public class CustomBannerAdView extends FrameLayout {

    public CustomBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBanner() {
        AdView adView = new AdView(getContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getContext().getString(R.string.ADMOB_BANNER_ID));
        // Each call adds another AdView child, so calling loadBanner twice puts two banners in the
        // slot.
        addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
