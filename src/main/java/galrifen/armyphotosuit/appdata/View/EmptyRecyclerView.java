/*
 * Adds no behaviour to RecyclerView. The three constructors pass straight through, so the view can
 * be built in code or inflated from XML, with or without a default style.
 */
package galrifen.armyphotosuit.appdata.View;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** RecyclerView for the album layout; MyAlbumActivity toggles its empty view. */
public class EmptyRecyclerView extends RecyclerView {

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
