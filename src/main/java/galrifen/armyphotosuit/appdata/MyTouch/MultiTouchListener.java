/*
 * Turns touch events on a view into changes of its translation, scale and rotation properties.
 * Pointer positions are first mapped into the parent's frame so the view's own movement does not
 * feed back into the next delta. One finger pans; with two fingers, the change in distance between
 * the first two pointers scales the view and the change in their angle turns it.
 */
package galrifen.armyphotosuit.appdata.MyTouch;

import android.view.MotionEvent;
import android.view.View;

/** Moves (one finger), pinch-scales and turns (two fingers) the view it is set on. */
public class MultiTouchListener implements View.OnTouchListener {
    /**
     * Values from the previous event. Distance and angle are set when the second finger goes down,
     * so the first two-finger move compares against that moment.
     */
    private float lastX, lastY, lastDist, lastAngle;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float[] a = toParent(v, event, 0);
        float dist = 0, angle = 0;
        if (event.getPointerCount() > 1) {
            float[] b = toParent(v, event, 1);
            dist = (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
            angle = (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDist = dist;
                lastAngle = angle;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Carry on moving with the finger that stays down.
                a = toParent(v, event, event.getActionIndex() == 0 ? 1 : 0);
                lastX = a[0];
                lastY = a[1];
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = a[0];
                lastY = a[1];
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // The scale is multiplied by the distance ratio and kept between 0.5 and 10.
                    // For example, scale 1 with fingers going from 100 to 150 px apart gives 1.5;
                    // X and Y stay equal so proportions hold.
                    float s = Math.max(0.5f, Math.min(10f, v.getScaleX() * dist / lastDist));
                    v.setScaleX(s);
                    v.setScaleY(s);
                    v.setRotation(v.getRotation() + angle - lastAngle);
                    lastDist = dist;
                    lastAngle = angle;
                } else {
                    v.setTranslationX(v.getTranslationX() + a[0] - lastX);
                    v.setTranslationY(v.getTranslationY() + a[1] - lastY);
                    lastX = a[0];
                    lastY = a[1];
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }

    /** Pointer i in the parent's coordinates, which do not change as the view moves. */
    private static float[] toParent(View v, MotionEvent event, int i) {
        float[] p = {event.getX(i), event.getY(i)};
        v.getMatrix().mapPoints(p);
        return p;
    }
}
