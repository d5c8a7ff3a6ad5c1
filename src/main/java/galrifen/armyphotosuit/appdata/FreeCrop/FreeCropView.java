/*
 * Draws a fixed bitmap at the origin and overlays a dashed orange path through the touch points
 * gathered in the static points list. A new touch starts a fresh outline and moving adds points.
 * The outline is marked closed either when the finger comes back near its start or when it lifts.
 * Because points and closed are static, other code can read the traced outline and isCropImage()
 * without holding this view, and creating a new view resets both.
 */
package galrifen.armyphotosuit.appdata.FreeCrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Shows the photo and records the outline the finger traces over it. */
public class FreeCropView extends View {
    /**
     * Points are in view coordinates, which match the bitmap's pixels because onDraw draws it
     * unscaled at 0,0.
     */
    public static List<Point> points = new ArrayList<>();
    private static boolean closed;
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FreeCropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points.clear();
        closed = false;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(0xFFF49232);
        paint.setPathEffect(new DashPathEffect(new float[]{20, 10}, 0));
    }

    public static boolean isCropImage() {
        return closed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = points.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (closed) {
            path.close();
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point p = new Point((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                points.clear();
                closed = false;
                points.add(p);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once closed, further moves add nothing, so the outline cannot run on past the
                // start point.
                if (!closed) {
                    points.add(p);
                    // Coming back near the first point closes the outline.
                    Point first = points.get(0);
                    // Requiring more than 10 points stops the first few moves, which are still
                    // near the start, from closing at once. For example, an eleventh point 15 px
                    // from the first closes the outline.
                    closed = points.size() > 10 && Math.hypot(p.x - first.x, p.y - first.y) < 20;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting always closes the path, even after a short trace.
                closed = true;
                break;
        }
        invalidate();
        return true;
    }
}
