/*
 * Shows suit frame images from app assets in a RecyclerView and highlights the chosen one. Binding
 * opens the asset path at the position, decodes it into the item's ImageView and sets the selected
 * state from selectedPosition. A tap first calls FrameClick.onSuitImageClick with the bound
 * position, then moves the highlight. The previous item is refreshed through notifyItemChanged,
 * and the tapped view is marked selected without a rebind.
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
import galrifen.armyphotosuit.appdata.Activity.SuitActivity;
import galrifen.armyphotosuit.appdata.Interface.FrameClick;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SuitAdapter extends RecyclerView.Adapter<SuitAdapter.MyViewHolder> {

    /**
     * Asset-relative paths opened through mActivity's AssetManager; its size is the item count.
     */
    ArrayList<String> suitlist;
    SuitActivity mActivity;
    /**
     * Highlighted index; it starts at 0, so the first suit is marked before the user picks one.
     */
    private int selectedPosition = 0;
    public FrameClick frameClick;

    public SuitAdapter(SuitActivity mActivity, ArrayList<String> suitlist, FrameClick frameClick) {
        this.suitlist = suitlist;
        this.mActivity = mActivity;
        this.frameClick = frameClick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {

        // The stream is closed automatically after decoding; an IOException is printed and binding
        // continues.
        try (InputStream in = mActivity.getAssets().open(suitlist.get(position))) {
            myViewHolder.img_bg_view.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Recycled holders carry old state, so both branches are needed to keep only the selected
        // index highlighted.
        if (position == selectedPosition) {
            myViewHolder.img_bg_view.setSelected(true);
        } else {
            myViewHolder.img_bg_view.setSelected(false);
        }

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The callback gets the position captured at bind time and runs before the
                // highlight changes.
                frameClick.onSuitImageClick(position);

                int pos = myViewHolder.getLayoutPosition();

                // Example: selected is 0 and item 3 is tapped, so lastPos=0 and
                // selectedPosition=3, item 0 is rebound without the highlight, and this view is
                // selected now. A repeat tap on item 3 only repeats the callback.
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
        return suitlist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView img_bg_view;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_bg_view = itemView.findViewById(R.id.img_bg_view);
        }
    }
}
