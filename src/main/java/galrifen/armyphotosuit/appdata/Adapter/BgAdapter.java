/*
 * Shows background images from app assets in a RecyclerView and keeps one item highlighted. Each
 * bind opens the asset path for its position and decodes it into the item's ImageView. A tap first
 * reports the bound position through BgClick, then moves the highlight: the old item is rebound to
 * clear it, and the tapped view is marked selected directly.
 */
package galrifen.armyphotosuit.appdata.Adapter;

import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import galrifen.armyphotosuit.R;
import galrifen.armyphotosuit.appdata.Activity.EditActivity;
import galrifen.armyphotosuit.appdata.Interface.BgClick;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BgAdapter extends RecyclerView.Adapter<BgAdapter.MyViewHolder> {

    /**
     * Asset-relative paths opened through editActivity's AssetManager; its size is the item count.
     */
    ArrayList<String> bglist;
    EditActivity editActivity;
    /**
     * Index of the highlighted item; it starts at 0, so the first background shows as selected
     * before any tap.
     */
    private int selectedPosition = 0;
    public BgClick bgClick;

    public BgAdapter(EditActivity editActivity, ArrayList<String> bglist, BgClick bgClick) {
        this.bglist = bglist;
        this.editActivity = editActivity;
        this.bgClick = bgClick;
    }

    @Override
    public BgAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_background, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BgAdapter.MyViewHolder myViewHolder, final int position) {

        // try-with-resources closes the asset stream after decoding; an IOException is only
        // printed, and binding goes on to the selection step.
        try (InputStream in = editActivity.getAssets().open(bglist.get(position))) {
            myViewHolder.img_bg_view.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Selection is set on every bind because holders are recycled; without the else branch a
        // reused view could stay highlighted.
        if (position == selectedPosition) {
            myViewHolder.img_bg_view.setSelected(true);
        } else {
            myViewHolder.img_bg_view.setSelected(false);
        }

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports the position captured when this holder was bound, before the highlight
                // moves.
                bgClick.onBGClick(position);

                int pos = myViewHolder.getLayoutPosition();

                // Example: selected is 2 and item 5 is tapped, so lastPos=2 and
                // selectedPosition=5, item 2 is rebound unselected, and this view is selected at
                // once. Tapping the already-selected item only fires the callback.
                if (selectedPosition != pos) {
                    int lastPos = selectedPosition;
                    selectedPosition = pos;
                    notifyItemChanged(lastPos);

                    myViewHolder.img_bg_view.setSelected(true);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return bglist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView img_bg_view;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_bg_view = itemView.findViewById(R.id.img_bg_view);
        }
    }
}
