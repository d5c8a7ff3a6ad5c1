// Stand-in for QuadFlask colour picker: picks the colour under the finger.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/** A wheel of density hues around by density rings out (white, full, dark), ringed by the selected colour. */
public class ColorPickerView extends View {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final WHEEL_TYPE type;
    private final int density;
    private int color;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, WHEEL_TYPE type, int density, int color) {
        super(context);
        this.type = type;
        this.density = density;
        this.color = color;
    }

    public int getSelectedColor() {
        return color;
    }

    public void setSelectedColor(int color) {
        this.color = color;
        invalidate();
        // With no listener set, this stub throws a NullPointerException here, so a touch on the
        // wheel needs setOnColorSelectedListener called first; the library's view keeps a list of
        // listeners added through addOnColorSelectedListener and notifies each of them.
        listener.onColorSelected(color);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    private int colorAt(int hue, int ring) {
        float f = (ring + 0.5f) / density;
        return Color.HSVToColor(new float[]{360f * hue / density, Math.min(1, 2 * f), Math.min(1, 2 - 2 * f)});
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f * density / (density + 1);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int size = MeasureSpec.getSize(widthSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, step = radius() / density;
        paint.setStyle(Paint.Style.FILL);
        for (int j = density - 1; j >= 0; j--) {
            for (int i = 0; i < density; i++) {
                paint.setColor(colorAt(i, j));
                if (type == WHEEL_TYPE.FLOWER) {
                    double a = Math.toRadians(360.0 * (i + 0.5) / density);
                    float r = step * (j + 0.5f);
                    canvas.drawCircle(cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a), step / 2, paint);
                } else {
                    float r = step * (j + 1);
                    canvas.drawArc(cx - r, cy - r, cx + r, cy + r, 360f * i / density, 360f / density, true, paint);
                }
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(step);
        paint.setColor(color);
        canvas.drawCircle(cx, cy, radius() + step / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float dx = e.getX() - getWidth() / 2f, dy = e.getY() - getHeight() / 2f;
        int ring = (int) (Math.hypot(dx, dy) / radius() * density);
        if (ring < density) {
            // Screen y points down, so atan2 turns clockwise like drawArc.
            double deg = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
            setSelectedColor(colorAt((int) (deg * density / 360) % density, ring));
        }
        return true;
    }
}
