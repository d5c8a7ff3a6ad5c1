// Stand-in for Facebook Audience Network (ad service): every load reports an error.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    /** A destroyed ad gets no further answer, not even one already on its way. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        loaded = false;
        // The real InterstitialAd fetches here and can call onAdLoaded; this one never does, so
        // loaded stays false and show never displays.
        AdError.report(handler, this, listener);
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
