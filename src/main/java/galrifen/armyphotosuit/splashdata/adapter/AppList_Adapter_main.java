/*
 * Shows one row per store app from three parallel lists (urls, icons and names), all read at the
 * same position. names decides the count, so the other two lists must be at least as long. Each
 * bind starts its own thread to download and decode the icon, then posts the bitmap to the UI
 * thread. A tap opens the row's link with an ACTION_VIEW intent.
 */
package galrifen.armyphotosuit.splashdata.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import galrifen.armyphotosuit.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/** The store's apps: icon and name; a tap opens the app's link. */
public class AppList_Adapter_main extends RecyclerView.Adapter<AppList_Adapter_main.Holder> {

    private final Context context;
    private final ArrayList<String> urls, icons, names;

    public AppList_Adapter_main(Context context, ArrayList<String> urls, ArrayList<String> icons, ArrayList<String> names) {
        this.context = context;
        this.urls = urls;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_more_app, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        holder.name.setText(names.get(position));
        // Clears the image left over from the row this holder showed before, so the icon stays
        // blank until the new one arrives.
        holder.icon.setImageDrawable(null);
        final String iconUrl = icons.get(position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    con = (HttpURLConnection) new URL(iconUrl).openConnection();
                    // The connect and the read each give up after 10 seconds, which ends in the
                    // catch with the icon left blank.
                    con.setConnectTimeout(10000);
                    con.setReadTimeout(10000);
                    final Bitmap bmp;
                    try (InputStream in = con.getInputStream()) {
                        // decodeStream gives null for data it cannot read, and that leaves the
                        // image empty.
                        bmp = BitmapFactory.decodeStream(in);
                    }
                    // Views may only be touched on the UI thread, so the result is posted to the
                    // icon's queue.
                    holder.icon.post(new Runnable() {
                        @Override
                        public void run() {
                            // The holder may have been recycled for another row meanwhile.
                            if (holder.getAdapterPosition() == position) {
                                holder.icon.setImageBitmap(bmp);
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The disconnect runs on success and on failure alike.
                    if (con != null) con.disconnect();
                }
            }
        }).start();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time to pick the link.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(position))));
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgIcon);
            name = itemView.findViewById(R.id.txtName);
        }
    }
}
