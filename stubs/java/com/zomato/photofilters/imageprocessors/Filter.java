// Stand-in for Zomato photo filters: colour-matrix filters drawn with Canvas, no native library.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class Filter {
    private final ColorMatrix matrix;

    /**
     * The library's Filter is built with no arguments and takes subfilters, while this one holds a
     * single colour matrix.
     */
    public Filter(ColorMatrix matrix) {
        this.matrix = matrix;
    }

    /** Filters the given mutable bitmap in place and returns it. */
    public Bitmap processFilter(Bitmap bitmap) {
        Bitmap source = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        bitmap.eraseColor(Color.TRANSPARENT);
        new Canvas(bitmap).drawBitmap(source, 0, 0, paint);
        return bitmap;
    }
}
