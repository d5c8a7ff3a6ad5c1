// Stand-in for Zomato photo filters: colour-matrix filters drawn with Canvas, no native library.
package com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {
    public Bitmap image;
    public Filter filter;
}
