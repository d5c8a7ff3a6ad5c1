// Stand-in for Facebook Audience Network (ad service): every load reports an error.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** Banner: holds its height until the load fails, then takes no space. */
public class AdView extends LinearLayout implements Ad {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setMinimumHeight((int) (size.heightDp * context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void loadAd() {
        // Hides itself at once and tells no listener, whereas the real AdView loads a banner and
        // reports to its AdListener.
        setVisibility(GONE);
    }
}
