/*
 * One static bitmap, shared by any code that reads or replaces it.
 */
package galrifen.armyphotosuit.appdata.instafilter;

import android.graphics.Bitmap;

/** Shared state of the filter screen. */
public class AppConst {
    public static Bitmap orignalBitmap;
}
