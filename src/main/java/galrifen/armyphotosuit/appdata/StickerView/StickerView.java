/*
 * Draws one bitmap through a matrix in a view that covers its frame, centred when the view first
 * gets a size. A touch inside the bitmap's transformed outline drags it and tells the listener to
 * raise it, and, if it is not yet in edit mode, to start editing it. In edit mode the red top-left
 * circle reports a delete, and the blue bottom-right circle scales and turns the bitmap around its
 * centre. Touches elsewhere return false so views below can receive them.
 */
package galrifen.armyphotosuit.appdata.StickerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/** A movable bitmap that fills its frame; in edit mode it shows a border, a delete and a resize control. */
public class StickerView extends View {

    private static final int NONE = 0, DRAG = 1, RESIZE = 2;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Control circles are 12 dp in radius, and a touch within 1.5 times that counts as hitting
     * one.
     */
    private final float radius;
    private Bitmap bitmap;
    private boolean inEdit;
    private int mode;
    private float lastX, lastY;
    private OperationListener listener;

    public StickerView(Context context) {
        super(context);
        radius = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(3);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        centre();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    private void centre() {
        if (bitmap != null && getWidth() > 0) {
            // Replaces the whole matrix, so any earlier move, scale or turn is dropped.
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first real size centres the bitmap, so later size changes keep where it was
        // placed.
        if (oldw == 0) {
            centre();
        }
    }

    /** Corners top-left, top-right, bottom-right, bottom-left, then the centre, in view coordinates. */
    private float[] points() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (!inEdit) {
            return;
        }
        float[] p = points();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // (i + 2) % 8 wraps the last corner back to the first, which closes the border.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        canvas.drawCircle(p[0], p[1], radius, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(p[4], p[5], radius, paint);
        paint.setColor(Color.WHITE);
        float d = radius / 2;
        canvas.drawLine(p[0] - d, p[1] - d, p[0] + d, p[1] + d, paint);
        canvas.drawLine(p[0] - d, p[1] + d, p[0] + d, p[1] - d, paint);
        canvas.drawLine(p[4] - d, p[5] - d, p[4] + d, p[5] + d, paint);
    }

    private boolean near(float px, float py, float x, float y) {
        return Math.hypot(px - x, py - y) <= radius * 1.5;
    }

    private boolean inside(float x, float y) {
        // Mapping the touch back through the inverse matrix tests it against the plain rectangle,
        // which also covers a rotated or scaled sticker.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float[] p = points();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                // Delete is checked first, so a tap on the red circle never starts a drag, even
                // though it also lies inside the bitmap.
                if (inEdit && near(p[0], p[1], x, y)) {
                    if (listener != null) listener.onDeleteClick();
                    return true;
                }
                if (inEdit && near(p[4], p[5], x, y)) {
                    mode = RESIZE;
                } else if (inside(x, y)) {
                    if (listener != null) {
                        if (!inEdit) listener.onEdit(this);
                        listener.onTop(this);
                    }
                    mode = DRAG;
                } else {
                    // Returning false on a down outside the sticker leaves the gesture to views
                    // underneath, and no further events of it arrive here.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    // The centre comes from points() as computed before this move's change.
                    float cx = p[8], cy = p[9];
                    double before = Math.hypot(lastX - cx, lastY - cy);
                    if (before > 0) {
                        // The scale is the ratio of the finger's distance from the centre now to
                        // before, e.g. 80 px to 100 px gives 1.25. The check skips scaling when
                        // the last point lay exactly on the centre.
                        float s = (float) (Math.hypot(x - cx, y - cy) / before);
                        matrix.postScale(s, s, cx, cy);
                    }
                    // The rotation is the change in the finger's angle about the centre, so the
                    // handle follows the finger around.
                    matrix.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx)), cx, cy);
                }
                invalidate();
                break;
        }
        // Saved for every event, including the down, so the first move's delta starts from the
        // touch point.
        lastX = x;
        lastY = y;
        return true;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
