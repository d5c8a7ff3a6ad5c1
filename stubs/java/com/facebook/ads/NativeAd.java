// Stand-in for Facebook Audience Network (ad service): every load reports an error.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** The texts are the loaded ad's; they stay null since no load succeeds. */
public class NativeAd implements Ad {
    private NativeAdListener listener;
    private String advertiserName, bodyText, socialContext, callToAction, sponsored;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        AdError.report(this, listener);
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
