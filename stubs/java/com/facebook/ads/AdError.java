// Stand-in for Facebook Audience Network (ad service): every load reports an error.
package com.facebook.ads;

import android.os.Handler;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    /** Posts the load failure to the listener through the ad's main-thread handler, as the real service answers later. */
    static void report(Handler handler, final Ad ad, final AdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, new AdError("No ad network is available here"));
            }
        });
    }
}
