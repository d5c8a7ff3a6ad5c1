/*
 * Offers one helper that scales a bitmap to fit inside a box and always returns an ARGB_8888
 * bitmap.
 */
package galrifen.armyphotosuit.appdata.Eraser;

import android.graphics.Bitmap;

public class ImageUtils {

    /** Scales b to fit inside w x h, keeping its ratio, as ARGB_8888. */
    public static Bitmap resizeBitmap(Bitmap b, int w, int h) {
        // The smaller factor wins. For example, 400x200 into 100x100 gives s = 0.25 and a 100x50
        // result, and each side is at least 1 px.
        float s = Math.min((float) w / b.getWidth(), (float) h / b.getHeight());
        Bitmap r = Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * s)),
                Math.max(1, Math.round(b.getHeight() * s)), true);
        return r.getConfig() == Bitmap.Config.ARGB_8888 ? r : r.copy(Bitmap.Config.ARGB_8888, true);
    }
}
