// Stand-in for Facebook Audience Network (ad service): every load reports an error.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        loaded = false;
        AdError.report(this, listener);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (loaded) {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
        return loaded;
    }
}
