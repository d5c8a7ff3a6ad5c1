// Stand-in for Facebook Audience Network (ad service): every load reports an error.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/** The texts are the loaded ad's; they stay null since no load succeeds. */
public class NativeAd implements Ad {
    private NativeAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String advertiserName, bodyText, socialContext, callToAction, sponsored;

    public NativeAd(Context context, String placementId) {
    }

    /** A destroyed ad gets no further answer, not even one already on its way. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        AdError.report(handler, this, listener);
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAdBodyText() {
        return bodyText;
    }

    public String getAdSocialContext() {
        return socialContext;
    }

    public boolean hasCallToAction() {
        return callToAction != null;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public String getSponsoredTranslation() {
        return sponsored;
    }

    /**
     * Ignores adView, media and icon, which the real NativeAd fills and tracks; here only the
     * clickable views get a handler.
     */
    public void registerViewForInteraction(View adView, MediaView media, AdIconView icon, List<View> clickable) {
        for (View v : clickable) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(NativeAd.this);
                }
            });
        }
    }
}
