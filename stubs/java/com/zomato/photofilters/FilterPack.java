// Stand-in for Zomato photo filters: colour-matrix filters drawn with Canvas, no native library.
package com.zomato.photofilters;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.Arrays;
import java.util.List;

public class FilterPack {
    /** Grayscale, sepia, warm, cool, high contrast, invert. */
    public static List<Filter> getFilterPack(Context context) {
        ColorMatrix gray = new ColorMatrix();
        gray.setSaturation(0);
        ColorMatrix sepia = new ColorMatrix();
        sepia.setScale(1f, 0.85f, 0.65f, 1f);
        sepia.preConcat(gray);
        ColorMatrix warm = new ColorMatrix();
        warm.setScale(1.15f, 1f, 0.8f, 1f);
        ColorMatrix cool = new ColorMatrix();
        cool.setScale(0.8f, 1f, 1.2f, 1f);
        // Unlike the library's named filters built from subfilters, these six are bare colour
        // matrices; for example, contrast keeps 128 at 128, and 0 drops to -64, which clamps to 0.
        return Arrays.asList(new Filter(gray), new Filter(sepia), new Filter(warm), new Filter(cool),
                new Filter(new ColorMatrix(new float[]{
                        1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0})),
                new Filter(new ColorMatrix(new float[]{
                        -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0})));
    }
}
