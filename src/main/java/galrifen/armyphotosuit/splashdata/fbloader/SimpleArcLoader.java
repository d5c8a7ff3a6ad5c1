/*
 * Draws one arc per colour around a circle and moves the start angle on by 6 degrees each frame.
 * It asks for the next frame from inside onDraw.
 */
package galrifen.armyphotosuit.splashdata.fbloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/** A turning ring of coloured arcs. */
public class SimpleArcLoader extends View {

    public enum STYLE { SIMPLE_ARC, COMPLETE_ARC }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int[] colors;
    private STYLE style;
    private float angle;

    public SimpleArcLoader(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void refreshArcLoaderDrawable(ArcConfiguration configuration) {
        // colors must be set here before the first draw, because onDraw divides the circle by its
        // length.
        colors = configuration.getColors();
        style = configuration.getLoaderStyle();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        // Inset by half the stroke width so the stroke is not clipped at the view's edges.
        rect.set(half, half, getWidth() - half, getHeight() - half);
        // With two colours each gets 180 degrees, of which SIMPLE_ARC paints 108.
        float sweep = 360f / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // SIMPLE_ARC leaves a gap after each colour; COMPLETE_ARC closes the circle.
            canvas.drawArc(rect, angle + i * sweep, style == STYLE.COMPLETE_ARC ? sweep : sweep * 0.6f, false, paint);
        }
        angle = (angle + 6) % 360;
        // Only drawn while attached and visible, so the turning stops with the view.
        postInvalidateOnAnimation();
    }
}
