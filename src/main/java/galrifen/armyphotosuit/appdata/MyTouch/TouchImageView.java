/*
 * Shows its drawable through one image matrix, m. fit() resets m so the whole image sits centred
 * in the view at zoom 1, and it runs whenever a bitmap is set or the size changes. Pinches scale m
 * around the focal point and one-finger moves translate it. After each change, fix() shifts the
 * image so that no gap opens at an edge the image could cover. canScrollHorizontally reports the
 * remaining pan room, so a parent such as a pager knows whether to take a swipe.
 */
package galrifen.armyphotosuit.appdata.MyTouch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/** ImageView that starts fitted and centred, with pinch-zoom (1x to 4x) and pan kept to the image edges. */
public class TouchImageView extends AppCompatImageView {
    private final Matrix m = new Matrix();
    private final ScaleGestureDetector detector;
    /**
     * zoom is relative to the fitted size, so 1 always means the fit() state.
     */
    private float zoom = 1, lastX, lastY;
    private boolean dragging;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Stops the parent from taking over the gesture while a pinch is under way.
                getParent().requestDisallowInterceptTouchEvent(true);
                float z = Math.max(1, Math.min(4, zoom * d.getScaleFactor()));
                // Scaling by z/zoom applies only the step needed to reach the clamped zoom. For
                // example, zoom 3.5 with factor 1.5 clamps to 4, so the matrix scales by 4/3.5.
                m.postScale(z / zoom, z / zoom, d.getFocusX(), d.getFocusY());
                zoom = z;
                fix();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        // Width 0 means there is no layout yet; onSizeChanged calls fit again once sizes exist.
        if (d == null || getWidth() == 0) {
            return;
        }
        m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom = 1;
        setImageMatrix(m);
    }

    private RectF bounds() {
        Drawable d = getDrawable();
        RectF r = d == null ? new RectF() : new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(r);
        return r;
    }

    /** Centres an axis smaller than the view, else keeps the image over the view's edges. */
    private void fix() {
        RectF r = bounds();
        m.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
        setImageMatrix(m);
    }

    private static float shift(float lo, float hi, int size) {
        if (hi - lo <= size) {
            // An image spanning 100..300 in a 500-wide view shifts by (500-300-100)/2 = 50 and
            // ends up at 150..350.
            return (size - hi - lo) / 2;
        }
        // For an image larger than the view, a gap on the left (lo > 0) pulls back by lo and a gap
        // on the right pushes by size - hi; otherwise there is no shift.
        return lo > 0 ? -lo : hi < size ? size - hi : 0;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF r = bounds();
        // The 1 px margin keeps float error at an edge from reporting scroll room.
        return direction < 0 ? r.left < -1 : r.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        boolean one = event.getPointerCount() == 1
                && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
        // A translate needs a previous single-finger point, so the first event after a down or
        // after a pinch only records lastX and lastY.
        if (one && dragging) {
            m.postTranslate(event.getX() - lastX, event.getY() - lastY);
            fix();
        }
        dragging = one;
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
