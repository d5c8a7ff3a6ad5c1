/*
 * Base for stickers. Each one holds a Matrix that maps its own width-by-height space into view
 * coordinates; StickerView changes the matrix and subclasses apply it when drawing.
 */
package galrifen.armyphotosuit.appdata.newstickerdata;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.annotation.NonNull;

/** Something drawn on StickerView through its own matrix. */
public abstract class Sticker {

    final Matrix matrix = new Matrix();
    boolean flipped;

    public abstract void draw(@NonNull Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    /** Corners top-left, top-right, bottom-right, bottom-left, then the centre, in view coordinates. */
    float[] getMappedPoints() {
        float w = getWidth(), h = getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(p);
        return p;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        // The touch is mapped back into sticker space through the inverse matrix, so the test
        // stays exact under rotation and scaling. Points on the edges count as inside.
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getWidth() && p[1] <= getHeight();
    }
}
