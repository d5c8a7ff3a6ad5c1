// Stand-in for Zomato photo filters: colour-matrix filters drawn with Canvas, no native library.
package com.zomato.photofilters.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailsManager {
    private static final List<ThumbnailItem> pending = new ArrayList<>();

    public static void clearThumbs() {
        pending.clear();
    }

    public static void addThumb(ThumbnailItem item) {
        pending.add(item);
    }

    /** Applies each pending item's filter to a copy of its image, then empties the pending list. */
    public static List<ThumbnailItem> processThumbs(Context context) {
        List<ThumbnailItem> done = new ArrayList<>(pending);
        for (ThumbnailItem item : done) {
            if (item.filter != null) {
                // The context is ignored and images keep their full size here, unlike the library,
                // which scales each one to a thumbnail size taken from resources.
                item.image = item.filter.processFilter(item.image.copy(Bitmap.Config.ARGB_8888, true));
            }
        }
        pending.clear();
        return done;
    }
}
