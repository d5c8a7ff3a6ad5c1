// Stand-in for Google Mobile Ads (ad service): the banner never loads and stays out of sight.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is served here, so the banner takes no space. */
    public void loadAd(AdRequest request) {
        // Unlike the library, no ad is requested over the network and no ad listener is ever
        // called.
        setVisibility(GONE);
    }
}
