/*
 * Fills a list or grid with one square picture per asset path, decoding the texture from the app's
 * assets every time a cell is bound.
 */
package galrifen.armyphotosuit.appdata.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/** Shows each texture asset as a square thumbnail. */
public class TextureAdapter extends BaseAdapter {

    private ArrayList<String> textures;
    private Context context;

    public TextureAdapter(ArrayList<String> textures, Context context) {
        this.textures = textures;
        this.context = context;
    }

    @Override
    public int getCount() {
        return textures.size();
    }

    @Override
    public Object getItem(int position) {
        return textures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses the recycled view when it is an ImageView, so only new cells are allocated.
        ImageView iv = view instanceof ImageView ? (ImageView) view : new ImageView(context);
        // 50 dp converted to pixels; at a density of 3 this is 150 px per side.
        int px = (int) (50 * context.getResources().getDisplayMetrics().density);
        iv.setLayoutParams(new ViewGroup.LayoutParams(px, px));
        iv.setPadding(4, 4, 4, 4);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A failed open is only logged, and a reused view then keeps the picture it showed before.
        try (InputStream in = context.getAssets().open(textures.get(position))) {
            iv.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return iv;
    }
}
