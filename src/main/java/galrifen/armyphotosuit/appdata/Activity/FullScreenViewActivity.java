/*
 * Builds a pager over the shared Utils.ImageGallery list, with FullScreenImageAdapter making each
 * page, and opens it at the position the launching intent asked for.
 */
package galrifen.armyphotosuit.appdata.Activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import galrifen.armyphotosuit.R;
import galrifen.armyphotosuit.appdata.Adapter.FullScreenImageAdapter;
import galrifen.armyphotosuit.appdata.View.Utils;

/** Pages through the album's photos, opened at extra "ImagePosition". */
public class FullScreenViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FullScreenImageAdapter(this, Utils.ImageGallery));
        // A missing "ImagePosition" extra falls back to 0, the first photo.
        pager.setCurrentItem(getIntent().getIntExtra("ImagePosition", 0));
    }
}
