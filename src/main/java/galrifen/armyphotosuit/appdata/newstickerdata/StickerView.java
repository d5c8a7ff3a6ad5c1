/*
 * Keeps stickers in the order they were added and draws them in that order, so later ones lie on
 * top. Hit tests run from the top down. One sticker is current, and while icons are shown it gets
 * a border and three corner circles: red top-left, green top-right and blue bottom-right. The
 * field mode drives touch handling. DRAG moves the sticker, ZOOM scales and rotates it about its
 * centre, and PINCH scales it by the spacing of two fingers. The end of each gesture is reported
 * to the optional listener.
 */
package galrifen.armyphotosuit.appdata.newstickerdata;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer of stickers: drag to move, two fingers or the bottom-right icon to zoom, top-left icon
 * deletes, top-right icon flips. A touch that hits no sticker passes through.
 */
public class StickerView extends FrameLayout {

    private static final int NONE = 0, DRAG = 1, ZOOM = 2, PINCH = 3;
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final int touchSlop;
    private Sticker current, lastTapped;
    private boolean showIcons, moved;
    private int mode;
    private float downX, downY, lastX, lastY, lastDist;
    private long lastTapTime;
    private OnStickerOperationListener listener;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // The icon radius is 12 dp in pixels, so a tap counts within 18 dp of a corner.
        radius = 12 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setStrokeWidth(3);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void addSticker(@NonNull Sticker sticker) {
        // Centres the sticker in the view's current size. Before the first layout, width and
        // height are 0, so the sticker lands up and to the left of the origin.
        sticker.matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        current = sticker;
        if (listener != null) listener.onStickerAdded(sticker);
        invalidate();
    }

    /** True shows the current sticker's border and icons, false hides them. */
    public void hideControlIcons(boolean show) {
        showIcons = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (!showIcons || current == null) {
            return;
        }
        float[] p = current.getMappedPoints();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // Joins corners 0-1, 1-2, 2-3 and 3-0. The modulo wraps i = 6 back to the first corner,
        // which closes the box.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
        }
        paint.setStyle(Paint.Style.FILL);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            paint.setColor(colors[i]);
            // Circle i sits on corner i, matching the onTouchEvent tests: 0 deletes, 1 flips, 2
            // zooms.
            canvas.drawCircle(p[i * 2], p[i * 2 + 1], radius, paint);
        }
    }

    private boolean near(float[] p, int corner, float x, float y) {
        return Math.hypot(p[corner * 2] - x, p[corner * 2 + 1] - y) <= radius * 1.5;
    }

    private float spacing(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                moved = false;
                downX = x;
                downY = y;
                // Icons are tested before stickers, so a corner lying over another sticker still
                // acts as an icon. Delete and flip leave mode at NONE, so later moves in the same
                // gesture change nothing.
                if (showIcons && current != null) {
                    float[] p = current.getMappedPoints();
                    if (near(p, 0, x, y)) {
                        Sticker deleted = current;
                        stickers.remove(deleted);
                        current = null;
                        if (listener != null) listener.onStickerDeleted(deleted);
                        invalidate();
                        break;
                    } else if (near(p, 1, x, y)) {
                        current.flipped = !current.flipped;
                        if (listener != null) listener.onStickerFlipped(current);
                        invalidate();
                        break;
                    } else if (near(p, 2, x, y)) {
                        mode = ZOOM;
                        break;
                    }
                }
                // Walks down from the sticker added last and stops at the first hit, because the
                // loop condition checks mode.
                for (int i = stickers.size() - 1; i >= 0 && mode == NONE; i--) {
                    if (stickers.get(i).contains(x, y)) {
                        current = stickers.get(i);
                        mode = DRAG;
                    }
                }
                if (mode == NONE) {
                    // Returning false on a miss gives up the whole gesture, so the views
                    // underneath receive it.
                    return false;
                }
                if (listener != null) listener.onStickerTouchedDown(current);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch only once a sticker is current, and the pinch
                // replaces DRAG or ZOOM.
                if (current != null && e.getPointerCount() == 2) {
                    lastDist = spacing(e);
                    mode = PINCH;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Each move adds only its own step from the previous event. moved stays true
                    // once the finger has gone past the slop from its down point.
                    current.matrix.postTranslate(x - lastX, y - lastY);
                    moved |= Math.hypot(x - downX, y - downY) > touchSlop;
                } else if (mode == ZOOM) {
                    float[] p = current.getMappedPoints();
                    float cx = p[8], cy = p[9];
                    double before = Math.hypot(lastX - cx, lastY - cy);
                    if (before > 0) {
                        // The scale is the ratio of distances from the centre. For example, centre
                        // (100, 100), last touch (150, 100) and new touch (200, 100) give 100 / 50
                        // = 2.
                        float s = (float) (Math.hypot(x - cx, y - cy) / before);
                        current.matrix.postScale(s, s, cx, cy);
                    }
                    // The rotation is the change, in degrees, of the touch's angle around the
                    // centre. Moving the icon a quarter turn round the centre turns the sticker 90
                    // degrees.
                    current.matrix.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx)), cx, cy);
                } else if (mode == PINCH && e.getPointerCount() > 1) {
                    float dist = spacing(e);
                    float[] p = current.getMappedPoints();
                    if (lastDist > 0) {
                        // Scales about the centre by the change in finger spacing since the last
                        // move; a spacing of 200 px after 100 px doubles the size.
                        current.matrix.postScale(dist / lastDist, dist / lastDist, p[8], p[9]);
                    }
                    lastDist = dist;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == PINCH) {
                    // Lifting one of the two fingers ends the pinch. The remaining finger then
                    // does nothing until a new gesture starts.
                    mode = NONE;
                    if (listener != null) listener.onStickerZoomFinished(current);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == DRAG && !moved) {
                    // A double tap needs the same sticker again, with the new down within the
                    // system double-tap timeout of the last tap's up. lastTapped is cleared after
                    // a double tap, so a third quick tap starts a new pair.
                    boolean twice = current == lastTapped && e.getDownTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
                    lastTapped = twice ? null : current;
                    lastTapTime = e.getEventTime();
                    if (listener != null) {
                        listener.onStickerClicked(current);
                        if (twice) listener.onStickerDoubleTapped(current);
                    }
                } else if (listener != null && mode == DRAG) {
                    listener.onStickerDragFinished(current);
                } else if (listener != null && mode == ZOOM) {
                    listener.onStickerZoomFinished(current);
                }
                mode = NONE;
                break;
        }
        // These are kept on every event, including the down, so the first move measures from the
        // touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }
}
