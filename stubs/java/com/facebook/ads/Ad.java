// Stand-in for Facebook Audience Network (ad service): every load reports an error.
package com.facebook.ads;

/**
 * Declares only loadAd; the real Ad interface also has destroy and getPlacementId.
 */
public interface Ad {
    void loadAd();
}
