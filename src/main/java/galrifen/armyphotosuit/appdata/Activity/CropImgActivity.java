/*
 * Lets the user trace a free-hand outline on a photo and passes the cut-out on to EraseActivity.
 * The source is either temp.jpg, decoded and orientation-corrected, or the bitmap held in
 * Homefragment.imageBitmap. It is scaled to fit the screen as freecrop, and setlayout wraps it in
 * a fresh FreeCropView that fills the static FreeCropView.points list. On done, those points
 * become a blurred mask that keeps the inside or the outside of the outline. After a 100 ms delay
 * the visible rootRelative is captured into Glob.bitmap and EraseActivity starts.
 */
package galrifen.armyphotosuit.appdata.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import galrifen.armyphotosuit.R;
import galrifen.armyphotosuit.appdata.FreeCrop.FreeCropView;
import galrifen.armyphotosuit.appdata.utils.AdjustBitmap;
import galrifen.armyphotosuit.splashdata.fragment.Homefragment;
import galrifen.armyphotosuit.splashdata.tokendata.Glob;

import java.io.File;

public class CropImgActivity extends AppCompatActivity implements View.OnClickListener {
    private Bitmap bmp;
    private ImageView our_image;
    private Bitmap freecrop;
    private RelativeLayout crop_it;
    private LinearLayout reset, done;
    private FreeCropView freecropview;
    private float density;
    private DisplayMetrics displayMetrics;
    private int width;
    private int height, dis_width, dis_height;
    private RelativeLayout closeView,rootRelative;
    private ImageView closeIcon,back;
    private LinearLayout rotate;
    int imgrotate = 0;
    private ProgressDialog progressDialog;
    /**
     * Screen size in pixels, used only as the decode bounds for the camera file.
     */
    int displayWidth, displayHeight;
    private File mFileTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cropview);

        DisplayMetrics metrics = getApplicationContext().getResources()
                .getDisplayMetrics();

        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        // The file name is the same either way; only its folder depends on whether external
        // storage is mounted.
        if (Homefragment.fromCamera) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mFileTemp = new File(Environment.getExternalStorageDirectory(),
                        "temp.jpg");
            } else {
                mFileTemp = new File(getFilesDir(), "temp.jpg");
            }
            bmp = AdjustBitmap.decodeFile(mFileTemp, displayWidth, displayHeight);
            bmp = AdjustBitmap.adjustImageOrientation(mFileTemp, bmp);
            // The copy is mutable and ARGB_8888 whatever the decoder produced.
            bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
            freecrop = bmp;
        } else {
            freecrop = Homefragment.imageBitmap;
        }
        Bind();
        setlayout();
        width = freecrop.getWidth();
        height = freecrop.getHeight();
        displayMetrics = this.getResources().getDisplayMetrics();
        dis_width = displayMetrics.widthPixels;
        dis_height = displayMetrics.heightPixels;
        density = getResources().getDisplayMetrics().density;
        // Reserves 1 dp of width and 60 dp of height, so on a 1080x1920 screen at density 3 the
        // target is 1077x1740.
        int tempWidth = dis_width - (int) density;
        int tempHeight = dis_height - (int) (60 * density);
        // Small images grow by 10% per step until the width reaches tempWidth - 20 or the height
        // reaches tempHeight. For example, 500x400 with a 1077x1740 target goes 550x440, 605x484
        // and so on, stopping at 1069x854; int truncation trims each step.
        if (width < tempWidth && height < tempHeight) {
            while (width < tempWidth - 20 && height < tempHeight) {
                width = (int) (width * 1.1);
                height = (int) (height * 1.1);
            }
            freecrop = Bitmap.createScaledBitmap(freecrop, width,
                    height, true);
        } else {
            // Large images shrink by 10% per step until both sides fit; the aspect ratio drifts
            // slightly through truncation.
            while (width > tempWidth || height > tempHeight) {
                width = (int) (width * 0.9);
                height = (int) (height * 0.9);
            }
            freecrop = Bitmap.createScaledBitmap(freecrop, width,
                    height, true);
        }
    }

    private void Bind() {
        crop_it = findViewById(R.id.crop_it);
        reset = findViewById(R.id.reset);
        done = findViewById(R.id.done);
        closeView = findViewById(R.id.closeView);
        closeIcon = findViewById(R.id.CloseView);
        our_image = findViewById(R.id.our_image);
        rotate = findViewById(R.id.rotate);
        back = findViewById(R.id.ic_back);
        rootRelative = findViewById(R.id.rootRelative);
        // The result area stays hidden until done is pressed.
        rootRelative.setVisibility(View.INVISIBLE);
        reset.setOnClickListener(this);
        done.setOnClickListener(this);
        closeView.setOnClickListener(this);
        rotate.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeView:
                closeView.setVisibility(View.GONE);

                break;
            case R.id.reset:
                // Only the shown result is cleared; freecrop is unchanged, and setlayout puts a
                // new FreeCropView over it.
                our_image.setImageBitmap(null);
                setlayout();
                break;
            case R.id.done:
                rootRelative.setVisibility(View.VISIBLE);
                // points is static on FreeCropView, so it reflects whatever the current crop view
                // recorded.
                if (FreeCropView.points.size() == 0) {
                    Toast.makeText(this, "Please Crop it", Toast.LENGTH_SHORT).show();
                } else {
                    boolean keepInside = FreeCropView.isCropImage();

                    CropImage(keepInside);
                    saveImage();
                }
                break;
            case R.id.rotate:
                // The angle is always 90, but freecrop is replaced each time, so repeated presses
                // keep turning the image; setlayout then resizes the frame to the swapped width
                // and height.
                imgrotate = 90;
                freecrop = rotateset(freecrop, imgrotate);
                our_image.setImageBitmap(null);
                setlayout();
                break;

            case R.id.ic_back:
                onBackPressed();
                break;
        }
    }

    private void saveImage() {
        progressDialog = ProgressDialog.show(CropImgActivity.this,
                "Please Wait", "Image is saving");
        // The capture runs on a later pass of the main looper, after this click returns, so the
        // result set by CropImage can be laid out and drawn first.
        new Handler().postDelayed(new SetImage(), 100);
    }

    class SetImage implements Runnable {
        @Override
        public void run() {
            // Captures the whole visible rootRelative as drawn on screen, not the raw result
            // bitmap.
            Glob.bitmap = getbitmap(rootRelative);
            if (Glob.bitmap == null) {
                Log.e("---crop image", "null");
            } else {
                Log.e("---crop image", "not null");
            }
            try {
                // Any exception is only printed, so the cleanup below still runs.
                startActivity(new Intent(getApplicationContext(), EraseActivity.class));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            our_image.setImageBitmap(null);
            setlayout();
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so on first start the crop view is built twice.
        setlayout();
    }

    private Bitmap getbitmap(View screen) {
        // Needs a laid-out view; Bitmap.createBitmap throws if the width or height is zero.
        Bitmap btmp = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(btmp);
        screen.draw(canvas);
        return btmp;
    }

    /**
     * With Android's y-down axes a positive angle turns the image clockwise, so 600x400 at 90
     * degrees becomes 400x600; filtering smooths the resampling.
     */
    public static Bitmap rotateset(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }

    private void setlayout() {
        RelativeLayout.LayoutParams cropFrameLayoutParams = (RelativeLayout.LayoutParams) crop_it
                .getLayoutParams();
        // The frame matches freecrop pixel for pixel, so touch coordinates in the crop view line
        // up with bitmap coordinates.
        cropFrameLayoutParams.height = freecrop.getHeight();
        cropFrameLayoutParams.width = freecrop.getWidth();
        crop_it.setLayoutParams(cropFrameLayoutParams);
        // The earlier FreeCropView goes, so crop_it holds only the one for the current bitmap.
        crop_it.removeView(freecropview);
        freecropview = new FreeCropView(CropImgActivity.this,
                freecrop);
        crop_it.addView(freecropview);

    }

    public void CropImage(boolean keepInside) {
        System.out.println("ImageCrop=-=-=-=-=-");
        // The canvas is screen-sized and freecrop is drawn at its origin, so the points must be in
        // freecrop's pixel space from its top-left.
        Bitmap resultBitmap = Bitmap.createBitmap(dis_width, dis_height,
                freecrop.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        // A 40-pixel blur softens the mask edge, so the cut fades instead of ending sharply.
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        Path path = new Path();
        // The outline starts at its first point.
        path.moveTo(FreeCropView.points.get(0).x, FreeCropView.points.get(0).y);
        for (int i = 0; i < FreeCropView.points.size(); i++) {
            path.lineTo(FreeCropView.points.get(i).x,
                    FreeCropView.points.get(i).y);
        }
        System.out.println("points" + FreeCropView.points.size());
        // The default fill style closes the open path implicitly, filling the traced region as the
        // mask.
        canvas.drawPath(path, paint);
        // SRC_IN keeps image pixels only where the mask is drawn, which is inside the outline;
        // SRC_OUT keeps them only outside. Along the blurred edge each pixel's alpha is scaled by
        // the mask alpha.
        if (keepInside) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        canvas.drawBitmap(freecrop, 0, 0, paint);
        our_image.setImageBitmap(resultBitmap);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the bitmap shared through Glob so a later screen does not pick up a stale crop.
        Glob.bitmap = null;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // False when there is no active network, as well as when one exists but is not connecting.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
