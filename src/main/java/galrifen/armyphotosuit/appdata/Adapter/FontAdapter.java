/*
 * Lists typefaces in a RecyclerView, one row each, with the same label drawn in that row's
 * typeface. A tap passes the row position to the caller's RecyclerFontClick. The adapter keeps no
 * selection state, so what a tap does is up to the listener.
 */
package galrifen.armyphotosuit.appdata.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import galrifen.armyphotosuit.R;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {

    /**
     * Used only to get the LayoutInflater when rows are created.
     */
    Context context;
    RecyclerFontClick recyclerFontClick;
    ArrayList<Typeface> fonts;

    public FontAdapter(Context context, ArrayList<Typeface> fonts, RecyclerFontClick recyclerFontClick) {
        this.context = context;
        this.fonts = fonts;
        this.recyclerFontClick = recyclerFontClick;
    }

    @NonNull
    @Override
    public FontHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.row_font, viewGroup, false);
        return new FontHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull FontHolder fontHolder, final int position) {
        // Every row has the same text, so rows differ only by their typeface.
        fontHolder.tvFontName.setText("Font");
        fontHolder.tvFontName.setTypeface(fonts.get(position));

        fontHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time, which indexes the fonts list given to
                // the constructor.
                recyclerFontClick.onFontClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }


    class FontHolder extends RecyclerView.ViewHolder {
        TextView tvFontName;
        FontHolder(@NonNull View itemView) {
            super(itemView);
            tvFontName = itemView.findViewById(R.id.tvFontName);
        }
    }

    /**
     * Implemented by the caller to receive the tapped row's index into the fonts list.
     */
    public interface RecyclerFontClick {
        void onFontClick(int position);
    }
}
