/*
 * Builds Android shaders that use three random opaque colours. No positions are passed, so the
 * colours are spread evenly over the area held in size. Each call picks fresh colours. The size
 * values are read at call time, so later changes to the shared Point show up in the shaders made
 * after them.
 */
package galrifen.armyphotosuit.appdata.TextDemo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import java.util.Random;

/** Random-coloured gradients spanning the given size. */
public class GradientManager {

    private final Random random = new Random();
    private final Point size;

    public GradientManager(Context context, Point size) {
        this.size = size;
    }

    private int[] colors() {
        int[] c = new int[3];
        for (int i = 0; i < c.length; i++) {
            c[i] = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
        }
        return c;
    }

    public Shader getRandomLinearGradient() {
        // The gradient runs corner to corner, from top-left to bottom-right. MIRROR reflects the
        // colours beyond that span instead of repeating them.
        return new LinearGradient(0, 0, size.x, size.y, colors(), null, Shader.TileMode.MIRROR);
    }

    public Shader getRandomRadialGradient() {
        // RadialGradient rejects a radius of 0, which an unmeasured view would give.
        float r = Math.max(1, Math.max(size.x, size.y) / 2f);
        return new RadialGradient(size.x / 2f, size.y / 2f, r, colors(), null, Shader.TileMode.MIRROR);
    }

    public Shader getRandomSweepGradient() {
        return new SweepGradient(size.x / 2f, size.y / 2f, colors(), null);
    }
}
