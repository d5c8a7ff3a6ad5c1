/*
 * Builds its content in code: a vertical, centred layout with the loader above the text. Colours,
 * style and text then come from an ArcConfiguration.
 */
package galrifen.armyphotosuit.splashdata.fbloader;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog without title showing a SimpleArcLoader and a line of text. */
public class SimpleArcDialog extends Dialog {

    private final SimpleArcLoader loader;
    private final TextView text;

    public SimpleArcDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels sets the padding and the gap above the text; times three, it gives the
        // loader's 48 dp square.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        loader = new SimpleArcLoader(context);
        root.addView(loader, new LinearLayout.LayoutParams(pad * 3, pad * 3));
        text = new TextView(context);
        text.setPadding(0, pad, 0, 0);
        root.addView(text);
        setContentView(root);
    }

    public void setConfiguration(ArcConfiguration configuration) {
        // Must be called before the dialog shows, because the loader reads its colours on every
        // draw.
        loader.refreshArcLoaderDrawable(configuration);
        text.setText(configuration.getText());
    }
}
