/*
 * Backs a list in which every row repeats one fixed label, each row in the typeface at its
 * position in the given list.
 */
package galrifen.armyphotosuit.appdata.TextDemo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Shows the same label once in each typeface. */
public class FontList_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Typeface> fonts;
    private String label;

    public FontList_Adapter(Context context, ArrayList<Typeface> fonts, String label) {
        this.context = context;
        this.fonts = fonts;
        this.label = label;
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public Object getItem(int position) {
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses a recycled TextView when one is given. Text, size, padding and typeface are all
        // set on every call, so nothing from a previous row carries over.
        TextView tv = view instanceof TextView ? (TextView) view : new TextView(context);
        tv.setPadding(16, 8, 16, 8);
        // setTextSize(20) is in scaled pixels, while the padding values are raw pixels.
        tv.setTextSize(20);
        tv.setText(label);
        tv.setTypeface(fonts.get(position));
        return tv;
    }
}
