// Stand-in for Facebook Audience Network (ad service): every load reports an error.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
