// Stand-in for Facebook Audience Network (ad service): every load reports an error.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    /** Posts the load failure to the listener on the main thread, as the real service answers later. */
    static void report(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, new AdError("No ad network is available here"));
            }
        });
    }
}
