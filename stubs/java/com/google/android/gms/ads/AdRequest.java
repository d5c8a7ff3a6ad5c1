// Stand-in for Google Mobile Ads (ad service): the banner never loads and stays out of sight.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
