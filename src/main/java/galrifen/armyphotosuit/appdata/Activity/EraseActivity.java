/*
 * Lets the user cut the background out of the shared image in Glob.bitmap and then hand the result
 * on to SuitActivity. onCreate makes the window full screen, shows a banner ad when online, and
 * wires every control in Bind. Once main_rel has been laid out, importImageFromBitmap builds two
 * DrawingViews: dv holds the editable image, and dv1 holds a green-tinted copy that is shown only
 * in Restore mode. Each tool button in onClick resets the toolbar highlight and the seek panels,
 * then sets a touch mode on dv. Save writes dv's final bitmap back to Glob.bitmap.
 */
package galrifen.armyphotosuit.appdata.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import galrifen.armyphotosuit.R;
import galrifen.armyphotosuit.appdata.Eraser.DrawingView;
import galrifen.armyphotosuit.appdata.Eraser.ImageUtils;
import galrifen.armyphotosuit.appdata.MyTouch.MultiTouchListener;
import galrifen.armyphotosuit.splashdata.tokendata.Glob;

public class EraseActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_Back;
    private ImageView iv_save;
    public LinearLayout iv_Zoom;
    public LinearLayout iv_Restore;
    public LinearLayout iv_Auto;
    public LinearLayout iv_BG;
    public LinearLayout iv_Manual;

    private ImageView iv_Redo;
    private ImageView iv_Undo;
    public static Bitmap bitmap;
    TextView tt_manual, tt_auto, tt_restore, tt_bg, tt_zoom;

    private SeekBar offset_seekbar, offset_seekbar1, radius_seekbar, threshold_seekbar;
    private LinearLayout lay_offset_seek, lay_threshold_seek;
    private FrameLayout bootmlayer;
    private RelativeLayout main_rel;

    /**
     * Editable layer; every seek bar listener and most onClick branches dereference it, so it must
     * be assigned by importImageFromBitmap before any of them fire.
     */
    private DrawingView dv;
    /**
     * Green-tinted copy of the image that sits under dv; it stays GONE except while Restore is
     * selected.
     */
    private DrawingView dv1;
    private LinearLayout lyt_bg;
    ImageView iv_bg_trans, iv_bg_white, iv_bg_black;
    LinearLayout rootview;

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then returns
     * null.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Only makes the ad visible and requests it when a network is up; offline, the ad view keeps
     * whatever visibility the layout gives it.
     */
    private void showBannerAd() {
        AdView adView = findViewById(R.id.adView);
        if (isOnline()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_erase);

        showBannerAd();

        Bind();

    }

    /**
     * Looks up every view and attaches this activity as the click listener. It also installs the
     * seek bar listeners and defers the image import until main_rel has been laid out.
     */
    private void Bind() {

        iv_Back = findViewById(R.id.iv_Back);
        iv_save = findViewById(R.id.iv_save);
        iv_Zoom = findViewById(R.id.iv_Zoom);
        iv_Restore = findViewById(R.id.iv_Restore);
        iv_Auto = findViewById(R.id.iv_Auto);
        iv_BG = findViewById(R.id.iv_background);
        iv_Manual = findViewById(R.id.iv_Manual);

        iv_Redo = findViewById(R.id.iv_Redo);
        iv_Undo = findViewById(R.id.iv_Undo);

        tt_manual = findViewById(R.id.tt_manual);
        tt_auto = findViewById(R.id.ttauto);
        tt_restore = findViewById(R.id.ttrestore);
        tt_bg = findViewById(R.id.ttbg);
        tt_zoom = findViewById(R.id.ttzoom);
        rootview = findViewById(R.id.rootview);

        lyt_bg = findViewById(R.id.lyt_bg_buttons);
        lay_offset_seek = findViewById(R.id.lay_offset_seek);
        radius_seekbar = findViewById(R.id.radius_seekbar);
        offset_seekbar = findViewById(R.id.offset_seekbar);

        lay_threshold_seek = findViewById(R.id.lay_threshold_seek);

        threshold_seekbar = findViewById(R.id.threshold_seekbar);
        offset_seekbar1 = findViewById(R.id.offset_seekbar1);
        iv_bg_trans = findViewById(R.id.iv_bg_trans);
        iv_bg_white = findViewById(R.id.iv_bg_white);
        iv_bg_black = findViewById(R.id.iv_bg_black);

        iv_Back.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        iv_Zoom.setOnClickListener(this);
        iv_Restore.setOnClickListener(this);
        iv_Auto.setOnClickListener(this);
        iv_BG.setOnClickListener(this);
        iv_Manual.setOnClickListener(this);
        iv_Redo.setOnClickListener(this);
        iv_Undo.setOnClickListener(this);
        iv_bg_trans.setOnClickListener(this);
        iv_bg_white.setOnClickListener(this);
        iv_bg_black.setOnClickListener(this);


        // Shared by both offset seek bars, so they map to dv the same way: offset = progress -
        // 300. For example, progress 400 gives offset 100, and progress 0 gives -300.
        SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                dv.setOffset(progress - 300);
                dv.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };

        offset_seekbar1.setOnSeekBarChangeListener(seekBarChangeListener);
        offset_seekbar.setOnSeekBarChangeListener(seekBarChangeListener);

        // Radius is progress + 10, so a bar at 0 still gives a radius of 10, and the default
        // progress of 18 gives 28.
        SeekBar.OnSeekBarChangeListener rseekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                dv.setRadius(progress + 10);
                dv.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        radius_seekbar.setOnSeekBarChangeListener(rseekBarChangeListener);

        threshold_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Threshold is progress + 10. seekBar.getProgress() equals progress here.
                dv.setThreshold(seekBar.getProgress() + 10);
            }
        });

        bootmlayer = findViewById(R.id.bootmlayer);
        main_rel = findViewById(R.id.main_rel);
        // Posting to main_rel defers the import until after layout, so that main_rel.getWidth()
        // and getHeight() return real sizes instead of zero during onCreate.
        main_rel.post(new Runnable() {
            @Override
            public void run() {
                importImageFromBitmap(Glob.bitmap);
            }
        });
    }


    /**
     * Builds both drawing layers from the given bitmap, scaled to main_rel's current size, and
     * sets the default tool values.
     */
    private void importImageFromBitmap(Bitmap bitmap) {
        dv = new DrawingView(EraseActivity.this);
        dv1 = new DrawingView(EraseActivity.this);
        Bitmap bmp = ImageUtils.resizeBitmap(bitmap, main_rel.getWidth(), main_rel.getHeight());
        dv.setImageBitmap(bmp);
        dv.enableTouchClear(false);
        dv.setMODE(0);
        dv.invalidate();
        // Setting progress here fires the listeners, which push the defaults into dv: offset 400 -
        // 300 = 100, radius 18 + 10 = 28, threshold 20 + 10 = 30. This has to come after dv is
        // created.
        offset_seekbar.setProgress(400);
        radius_seekbar.setProgress(18);
        threshold_seekbar.setProgress(20);
        RelativeLayout rel = findViewById(R.id.main_rel_parent);
        // Pins the parent to the pixel size it has now, measured after layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rel.getWidth(), rel.getHeight());
        // Clears any earlier layers and undoes any zoom scale left on the container before the new
        // layers are added.
        main_rel.removeAllViews();
        main_rel.setScaleX(1);
        main_rel.setScaleY(1);
        // dv1 is added first, so it draws underneath dv; the tint shows only where dv is
        // transparent.
        main_rel.addView(dv1);
        main_rel.addView(dv);
        rel.setLayoutParams(params);
        dv1.setImageBitmap(getGreenLayerBitmap(bmp));
        dv1.setMODE(5);
        dv1.enableTouchClear(false);
        dv.invalidate();
        dv1.setVisibility(View.GONE);

    }

    /**
     * Copies the source and then washes the whole canvas with green at alpha 90 of 255 (about
     * 35%). drawPaint covers every pixel, including areas that are transparent in the source.
     */
    public Bitmap getGreenLayerBitmap(Bitmap source) {
        Bitmap greenLayer = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());

        Canvas canvas = new Canvas(greenLayer);

        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAlpha(90);

        canvas.drawBitmap(source, 0, 0, null);
        canvas.drawPaint(paint);

        return greenLayer;
    }

    @Override
    public void onClick(View view) {

        // Slides the bottom panel up from 200 px below its final position. It is created on every
        // click but started only by Auto, Manual, Restore and Background, and fillAfter keeps the
        // panel in its final position.
        Animation slideUp = new TranslateAnimation(0, 0, 200, 0);

        switch (view.getId()) {
            case R.id.iv_Zoom:

                // Each tool branch follows the same pattern: hide both seek panels, clear the
                // highlight on all tool buttons, then highlight the chosen one.
                callvisibility();
                setButtonSelected();
                iv_Zoom.setBackgroundColor(getResources().getColor(R.color.white));
                tt_zoom.setTextColor(getResources().getColor(R.color.colorPrimary));
                lyt_bg.setVisibility(View.GONE);

                dv1.setVisibility(View.GONE);

                dv.enableTouchClear(false);
                // In zoom mode the gesture listener goes on the container, so gestures move and
                // scale the whole image instead of editing it. The other tool branches set this
                // listener to null so touches reach dv again.
                MultiTouchListener multiTouchListener = new MultiTouchListener();
                main_rel.setOnTouchListener(multiTouchListener);

                dv.setMODE(0);
                dv.invalidate();

                break;
            case R.id.iv_Back:

                callvisibility();
                dv1.setVisibility(View.GONE);
                finish();
                break;
            case R.id.iv_Auto:

                callvisibility();
                setButtonSelected();
                iv_Auto.setBackgroundColor(getResources().getColor(R.color.white));
                tt_auto.setTextColor(getResources().getColor(R.color.colorPrimary));
                lyt_bg.setVisibility(View.GONE);

                dv1.setVisibility(View.GONE);
                // Converts dv's current offset back to progress (offset + 300), so the Auto
                // panel's bar matches the value the Manual bar last set. For example, an offset of
                // 100 shows progress 400.
                offset_seekbar1.setProgress(dv.getOffset() + 300);
                lay_threshold_seek.setVisibility(View.VISIBLE);

                slideUp.setDuration(500);
                slideUp.setFillAfter(true);
                bootmlayer.startAnimation(slideUp);

                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                dv.setMODE(2);
                dv.invalidate();

                break;
            case R.id.iv_Manual:

                callvisibility();
                setButtonSelected();
                iv_Manual.setBackgroundColor(getResources().getColor(R.color.white));
                tt_manual.setTextColor(getResources().getColor(R.color.colorPrimary));
                lyt_bg.setVisibility(View.GONE);

                dv1.setVisibility(View.GONE);
                offset_seekbar.setProgress(dv.getOffset() + 300);
                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                dv.setMODE(1);
                dv.invalidate();

                lay_offset_seek.setVisibility(View.VISIBLE);
                slideUp.setDuration(500);
                slideUp.setFillAfter(true);
                bootmlayer.startAnimation(slideUp);

                break;
            case R.id.iv_Restore:

                callvisibility();
                setButtonSelected();
                iv_Restore.setBackgroundColor(getResources().getColor(R.color.white));
                tt_restore.setTextColor(getResources().getColor(R.color.colorPrimary));
                lyt_bg.setVisibility(View.GONE);

                // Shows the tinted copy under dv, so the areas already erased show up in green
                // while restoring.
                dv1.setVisibility(View.VISIBLE);
                offset_seekbar.setProgress(dv.getOffset() + 300);

                lay_offset_seek.setVisibility(View.VISIBLE);
                slideUp.setDuration(500);
                slideUp.setFillAfter(true);
                bootmlayer.startAnimation(slideUp);

                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                dv.setMODE(4);
                dv.invalidate();

                break;
            case R.id.iv_background:

                callvisibility();
                setButtonSelected();
                iv_BG.setBackgroundColor(getResources().getColor(R.color.white));
                tt_bg.setTextColor(getResources().getColor(R.color.colorPrimary));

                dv1.setVisibility(View.GONE);
                offset_seekbar.setProgress(dv.getOffset() + 300);
                lay_offset_seek.setVisibility(View.GONE);

                slideUp.setDuration(500);
                slideUp.setFillAfter(true);
                bootmlayer.startAnimation(slideUp);

                dv.enableTouchClear(false);
                main_rel.setOnTouchListener(null);
                dv.setMODE(0);
                dv.invalidate();

                // Shown last, after the seek panel is hidden, so only the three background choices
                // appear in this mode.
                lyt_bg.setVisibility(View.VISIBLE);

                break;

            case R.id.iv_Undo:

                // The dialog cannot be cancelled and stays up for about 500 ms. The undo itself is
                // posted back to the UI thread because it changes the view.
                final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                ringProgressDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dv.undoChange();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ringProgressDialog.dismiss();
                    }
                }).start();

                break;
            case R.id.iv_Redo:

                // Uses the same timing as undo: redoChange runs on the UI thread, and the worker
                // thread keeps the dialog up for about 500 ms before dismissing it.
                final ProgressDialog ringProgressDialog1 = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                ringProgressDialog1.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dv.redoChange();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ringProgressDialog1.dismiss();
                    }
                }).start();

                break;

            case R.id.iv_save:
                callvisibility();
                lyt_bg.setVisibility(View.GONE);
                // Replaces the shared bitmap with the edited result before this screen finishes,
                // so SuitActivity reads the cut-out image from Glob.bitmap.
                Glob.bitmap = dv.getFinalBitmap();
                dv1.setVisibility(View.GONE);
                finish();
                startActivity(new Intent(getApplicationContext(), SuitActivity.class));
                break;

            case R.id.iv_bg_trans:
                // These three buttons change only the backdrop behind the layers, so the
                // transparent parts can be checked against it; the bitmap itself is not changed.
                rootview.setBackgroundResource(R.drawable.bg_trans);
                break;

            case R.id.iv_bg_white:
                rootview.setBackgroundResource(R.drawable.bg_white);
                break;

            case R.id.iv_bg_black:
                rootview.setBackgroundResource(R.drawable.bg_black);
                break;
        }
    }

    /**
     * Resets all five tool buttons to their unselected look (transparent background, white label).
     * Each caller then highlights exactly one button.
     */
    public void setButtonSelected() {

        iv_Manual.setBackgroundColor(getResources().getColor(R.color.transparent));
        iv_Auto.setBackgroundColor(getResources().getColor(R.color.transparent));
        iv_Restore.setBackgroundColor(getResources().getColor(R.color.transparent));
        iv_BG.setBackgroundColor(getResources().getColor(R.color.transparent));
        iv_Zoom.setBackgroundColor(getResources().getColor(R.color.transparent));

        tt_manual.setTextColor(getResources().getColor(R.color.white));
        tt_auto.setTextColor(getResources().getColor(R.color.white));
        tt_restore.setTextColor(getResources().getColor(R.color.white));
        tt_bg.setTextColor(getResources().getColor(R.color.white));
        tt_zoom.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Hides both seek panels; the Auto, Manual and Restore branches then show the one their mode
     * needs.
     */
    private void callvisibility() {
        lay_offset_seek.setVisibility(View.GONE);
        lay_threshold_seek.setVisibility(View.GONE);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the shared bitmap on system back. The in-app Back button calls finish() without
        // doing this.
        Glob.bitmap = null;
    }

}
