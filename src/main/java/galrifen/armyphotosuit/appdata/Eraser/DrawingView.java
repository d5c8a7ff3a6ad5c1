/*
 * Holds an editable copy of a picture next to the untouched original and changes the copy by
 * finger. Manual erase draws transparent strokes, restore paints the original back through a
 * bitmap shader, and auto erase clears a connected region of similar colour. Every change first
 * pushes a full copy of the working bitmap onto the undo stack, and undo and redo move whole
 * bitmaps between the two stacks. Touches count only after enableTouchClear(true) and only in
 * modes 1, 2 or 4.
 */
package galrifen.armyphotosuit.appdata.Eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayDeque;

/**
 * Editable picture layer. Modes: 0 none, 1 manual erase, 2 auto erase, 4 restore from the original,
 * 5 display only.
 */
public class DrawingView extends View {
    private Bitmap bmp, orig;
    private Canvas canvas;
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursor = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each entry is a complete bitmap, so memory grows by one full picture per stroke or fill.
     */
    private final ArrayDeque<Bitmap> undo = new ArrayDeque<>(), redo = new ArrayDeque<>();
    private boolean touchClear, touching;
    private int mode, offset, radius, threshold;
    private float lastX, lastY;

    public DrawingView(Context context) {
        super(context);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        cursor.setStyle(Paint.Style.STROKE);
        cursor.setStrokeWidth(3);
        cursor.setColor(Color.RED);
    }

    public void setImageBitmap(Bitmap b) {
        orig = b;
        // Edits go to a mutable ARGB_8888 copy while orig keeps the source for restore mode. The
        // stacks are cleared because their snapshots belong to the previous picture.
        setWorking(b.copy(Bitmap.Config.ARGB_8888, true));
        undo.clear();
        redo.clear();
    }

    private void setWorking(Bitmap b) {
        bmp = b;
        // A new Canvas is needed whenever bmp changes, since a canvas draws only into the bitmap
        // it was made with.
        canvas = new Canvas(b);
        invalidate();
    }

    public void enableTouchClear(boolean enable) {
        touchClear = enable;
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void undoChange() {
        step(undo, redo);
    }

    public void redoChange() {
        step(redo, undo);
    }

    private void step(ArrayDeque<Bitmap> from, ArrayDeque<Bitmap> to) {
        if (!from.isEmpty()) {
            // The current bitmap moves to the opposite stack and the popped one becomes the
            // working bitmap, so an undo followed by a redo returns the same object.
            to.push(bmp);
            setWorking(from.pop());
        }
    }

    public Bitmap getFinalBitmap() {
        return bmp.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Snapshot before a change; a new change drops the redo steps. */
    private void save() {
        undo.push(bmp.copy(Bitmap.Config.ARGB_8888, true));
        redo.clear();
    }

    @Override
    protected void onDraw(Canvas c) {
        if (bmp != null) {
            c.drawBitmap(bmp, 0, 0, null);
        }
        if (touching) {
            c.drawCircle(lastX, lastY, radius, cursor);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchClear || (mode != 1 && mode != 2 && mode != 4)) {
            return false;
        }
        // Touches are in view coordinates, which match bitmap pixels because onDraw draws bmp
        // unscaled at 0,0. offset moves the edit point up, e.g. offset 100 and a touch at y 400
        // edits row 300.
        float x = event.getX(), y = event.getY() - offset;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (mode == 2) {
                    fill((int) x, (int) y);
                    break;
                }
                // The snapshot is taken once per stroke, at finger down, so one undo removes the
                // whole stroke.
                save();
                brush.setStrokeWidth(2 * radius);
                // CLEAR makes the pixels under the stroke transparent. SRC with the original as
                // shader copies the original's pixels back at the same positions.
                brush.setXfermode(new PorterDuffXfermode(mode == 1 ? PorterDuff.Mode.CLEAR : PorterDuff.Mode.SRC));
                brush.setShader(mode == 4 ? new BitmapShader(orig, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) : null);
                // Draws a point first, so a tap without movement still leaves a round mark of the
                // full width.
                canvas.drawPoint(x, y, brush);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode != 2) {
                    canvas.drawLine(lastX, lastY, x, y, brush);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Clears the pixels connected to (x, y) whose largest channel difference from its colour is within threshold. */
    private void fill(int x, int y) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        // Reads all pixels into one array and writes them back once at the end, rather than
        // calling getPixel and setPixel for each pixel.
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        int start = y * w + x, color = px[start];
        // A transparent start pixel counts as already cleared, so nothing is saved and the undo
        // stack stays as it was.
        if (color == 0) {
            return;
        }
        save();
        // Cleared (0) pixels are never queued again, so they double as the visited mark.
        int[] queue = new int[w * h];
        // head reads and tail writes the same array; each pixel is queued at most once, so w*h
        // slots always suffice.
        int head = 0, tail = 1;
        queue[0] = start;
        px[start] = 0;
        while (head < tail) {
            // cx is the column; the guards stop left and right neighbours from wrapping into the
            // next row and stop up and down neighbours from leaving the array.
            int i = queue[head++], cx = i % w;
            if (cx > 0) tail = add(px, queue, tail, i - 1, color);
            if (cx < w - 1) tail = add(px, queue, tail, i + 1, color);
            if (i >= w) tail = add(px, queue, tail, i - w, color);
            if (i + w < px.length) tail = add(px, queue, tail, i + w, color);
        }
        bmp.setPixels(px, 0, w, 0, 0, w, h);
    }

    private int add(int[] px, int[] queue, int tail, int i, int color) {
        int p = px[i];
        // Each pixel is compared with the start colour, not with its neighbour, so the region
        // cannot drift; alpha is ignored. With threshold 30 and start (200,100,50), pixel
        // (220,90,60) differs by max(20,10,10) = 20 and is cleared.
        if (p == 0 || Math.max(Math.abs(Color.red(p) - Color.red(color)), Math.max(
                Math.abs(Color.green(p) - Color.green(color)), Math.abs(Color.blue(p) - Color.blue(color)))) > threshold) {
            return tail;
        }
        px[i] = 0;
        queue[tail] = i;
        return tail + 1;
    }
}
