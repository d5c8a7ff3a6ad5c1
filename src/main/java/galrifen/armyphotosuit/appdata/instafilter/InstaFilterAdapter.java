/*
 * Binds each ThumbnailItem's image into a row inflated from row_filter and forwards taps through
 * FilterClick with the row's filter and bound position. The list is held by reference, so the
 * caller must notify the adapter after changing it.
 */
package galrifen.armyphotosuit.appdata.instafilter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;

import galrifen.armyphotosuit.R;

import java.util.List;

/** Filter strip: one thumbnail a row; a tap reports the row's filter and position. */
public class InstaFilterAdapter extends RecyclerView.Adapter<InstaFilterAdapter.Holder> {

    private Context context;
    private List<ThumbnailItem> items;
    private FilterClick filterClick;

    public InstaFilterAdapter(Context context, List<ThumbnailItem> items, FilterClick filterClick) {
        this.context = context;
        this.items = items;
        this.filterClick = filterClick;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        final ThumbnailItem item = items.get(position);
        ((ImageView) holder.itemView).setImageBitmap(item.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on every bind. It replaces the one the recycled view held
                // for its earlier row.
                filterClick.onFilterClick(item.filter, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface FilterClick {
        /**
         * Receives the tapped row's filter and the position that row was bound at.
         */
        void onFilterClick(Filter filter, int position);
    }
}
