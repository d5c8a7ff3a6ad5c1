/*
 * Decodes an image file scaled down by a power of two, and rotates a decoded bitmap to match the
 * file's EXIF orientation tag.
 */
package galrifen.armyphotosuit.appdata.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/** Sampled decoding of a photo file and turning it upright by its EXIF orientation. */
public class AdjustBitmap {

    public static Bitmap decodeFile(File f, int maxW, int maxH) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), o);
        // The bounds-only pass gives the full size without allocating pixels. For a 4000 x 3000
        // image with a 1000 x 1000 limit, sample goes to 2, then 4, and stops, so the image
        // decodes at 1000 x 750.
        int sample = 1;
        // Halve while the halved image still covers the size that fits maxW x maxH.
        while (o.outWidth / (sample * 2) >= maxW || o.outHeight / (sample * 2) >= maxH) {
            sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(f.getPath(), o);
    }

    public static Bitmap adjustImageOrientation(File f, Bitmap b) {
        int orientation;
        try {
            orientation = new ExifInterface(f.getPath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return b;
        }
        // Only the three plain rotations are handled. Mirrored orientations and a missing tag give
        // 0, and the input is returned unchanged.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return b;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        // Returns a new, filtered, rotated bitmap; the input bitmap is not recycled here.
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }
}
