/*
 * Supplies sticker images to an AdapterView from a list of drawable resource IDs. getView inflates
 * a row only when there is no view to reuse, and stores a ViewHolder in the view's tag. Reused
 * rows skip findViewById, and each row then gets the resource at its index. getItem returns the
 * resource ID and getItemId returns the position.
 */
package galrifen.armyphotosuit.appdata.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import galrifen.armyphotosuit.R;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {
    Activity act;
    /**
     * Drawable resource IDs, shown with setImageResource.
     */
    ArrayList<Integer> stickerList;


    public StickerAdapter(Activity act, ArrayList<Integer> stickerList) {
        this.act = act;
        this.stickerList = stickerList;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewgroup) {
        ViewHolder holder = null;
        LayoutInflater inflator = (LayoutInflater) this.act
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null view means there is no recycled row, so one is inflated and its holder cached in
        // the tag for later reuse.
        if (view == null) {
            view = inflator.inflate(R.layout.sticker_item, null);
            holder = new ViewHolder();
            holder.item_sticker = view.findViewById(R.id.item_sticker);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }


        // Set on both paths, so a reused row always shows the sticker for its current index.
        holder.item_sticker.setImageResource(stickerList.get(i));
        System.gc();

        return view;
    }

    @Override
    public int getCount() {
        return stickerList.size();
    }

    @Override
    public Object getItem(int i) {
        return stickerList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The ID is just the index, so it names a slot in the list, not a particular sticker.
        return i;
    }

    private class ViewHolder {

        ImageView item_sticker;

    }
}
