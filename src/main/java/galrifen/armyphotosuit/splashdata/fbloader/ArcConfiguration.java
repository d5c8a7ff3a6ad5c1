/*
 * Holds the settings a SimpleArcDialog applies through setConfiguration. The defaults are the
 * app's primary and accent colours, the SIMPLE_ARC style and the text Loading... .
 */
package galrifen.armyphotosuit.splashdata.fbloader;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import galrifen.armyphotosuit.R;

/** Colours, style and text of a SimpleArcDialog. */
public class ArcConfiguration {

    private int[] colors;
    private SimpleArcLoader.STYLE style = SimpleArcLoader.STYLE.SIMPLE_ARC;
    private String text = "Loading...";

    public ArcConfiguration(Context context) {
        colors = new int[]{ContextCompat.getColor(context, R.color.colorPrimary),
                ContextCompat.getColor(context, R.color.colorAccent)};
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        // Stores the array itself, and the loader keeps that same reference, so later edits to its
        // elements show on the loader's next frame.
        this.colors = colors;
    }

    public SimpleArcLoader.STYLE getLoaderStyle() {
        return style;
    }

    public void setLoaderStyle(SimpleArcLoader.STYLE style) {
        this.style = style;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
