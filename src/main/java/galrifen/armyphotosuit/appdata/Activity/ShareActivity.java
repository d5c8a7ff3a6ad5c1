/*
 * Previews the image file whose path is in Glob._url and offers two buttons: back closes the
 * screen, and share sends that same file with a text line built from Glob.app_name and
 * Glob.App_link. Both the preview and the share read that path, so it must name a readable file
 * before this screen starts.
 */
package galrifen.armyphotosuit.appdata.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import galrifen.armyphotosuit.R;
import galrifen.armyphotosuit.splashdata.tokendata.Glob;

import java.io.File;

/** Shows the picture saved at Glob._url and shares it through the FileProvider. */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.iv_image)).setImageBitmap(BitmapFactory.decodeFile(Glob._url));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\nCreated By : " + Glob.App_link);
                // The file is exposed as a content URI under the provider authority, and the
                // read-grant flag on the next line lets the receiving app open it.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "galrifen.armyphotosuit.provider", new File(Glob._url)));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                break;
        }
    }
}
