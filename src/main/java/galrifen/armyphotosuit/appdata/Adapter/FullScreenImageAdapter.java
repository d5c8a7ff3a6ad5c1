/*
 * Pages through image files full screen, one zoomable TouchImageView per path. instantiateItem
 * inflates a page and decodes the file at that position into a bitmap. It adds the page to the
 * pager's container and returns the root view as the page key. destroyItem removes that same view.
 * Nothing is cached, so a page's bitmap is decoded again each time the pager recreates it.
 */
package galrifen.armyphotosuit.appdata.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import galrifen.armyphotosuit.R;
import galrifen.armyphotosuit.appdata.MyTouch.TouchImageView;

import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter {

    private Activity _activity;
    private ArrayList<String> _imagePaths;
    private LayoutInflater inflater;

    // constructor
    public FullScreenImageAdapter(Activity activity, ArrayList<String> imagePaths) {
        this._activity = activity;
        this._imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return this._imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root view as the page key, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchImageView imgDisplay;
        // The inflater field is fetched again for every page and is read only in this method.
        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false, inflate returns the page root itself, which isViewFromObject
        // compares against; addView below attaches it.
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                false);


        imgDisplay = viewLayout.findViewById(R.id.imgDisplay);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 uses 4 bytes per pixel, and no sampling is set, so a 4000x3000 photo decodes
        // to 48,000,000 bytes.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(_imagePaths.get(position), options);


        imgDisplay.setImageBitmap(bitmap);

        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the root view that instantiateItem returned for this page.
        container.removeView((View) object);

    }

}
