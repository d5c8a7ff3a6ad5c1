/*
 * Paints a Drawable as a Sticker whose size is the drawable's intrinsic size.
 */
package galrifen.armyphotosuit.appdata.newstickerdata;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/** A sticker that draws a drawable at its intrinsic size. */
public class DrawableSticker extends Sticker {

    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // The bounds are set once, in the sticker's own coordinates. Placement, scale and rotation
        // come only from the matrix at draw time.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            // Mirrors about the vertical centre line in sticker space, after the matrix is
            // applied, so a flip leaves the sticker in place.
            canvas.scale(-1, 1, getWidth() / 2f, 0);
        }
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }
}
