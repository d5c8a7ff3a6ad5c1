package galrifen.armyphotosuit.appdata.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;
import com.zomato.photofilters.utils.ThumbnailsManager;

import galrifen.armyphotosuit.R;
import galrifen.armyphotosuit.appdata.Adapter.BgAdapter;
import galrifen.armyphotosuit.appdata.Adapter.StickerAdapter;
import galrifen.armyphotosuit.appdata.Adapter.TextureAdapter;
import galrifen.armyphotosuit.appdata.Interface.BgClick;
import galrifen.armyphotosuit.appdata.Interface.FrameClick;
import galrifen.armyphotosuit.appdata.MyTouch.MultiTouchListener;
import galrifen.armyphotosuit.appdata.StickerView.StickerView;
import galrifen.armyphotosuit.appdata.TextDemo.FontList_Adapter;
import galrifen.armyphotosuit.appdata.TextDemo.GradientManager;
import galrifen.armyphotosuit.appdata.TextDemo.OnTouch;
import galrifen.armyphotosuit.appdata.View.HorizontalListView;
import galrifen.armyphotosuit.appdata.instafilter.AppConst;
import galrifen.armyphotosuit.appdata.instafilter.InstaFilterAdapter;
import galrifen.armyphotosuit.appdata.newstickerdata.DrawableSticker;
import galrifen.armyphotosuit.appdata.newstickerdata.Sticker;
import galrifen.armyphotosuit.splashdata.fbloader.ArcConfiguration;
import galrifen.armyphotosuit.splashdata.fbloader.SimpleArcDialog;
import galrifen.armyphotosuit.splashdata.tokendata.Glob;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The activity is itself the BgClick and FrameClick callback handed to the adapters, and the click
 * listener for each toolbar button that onCreate registers.
 */
public class EditActivity extends AppCompatActivity implements BgClick, FrameClick, View.OnClickListener {

    /**
     * Public static handle assigned in init; it points to whichever instance last ran init.
     */
    public static EditActivity editActivity;

    LinearLayout lyt_bg;

    FrameLayout framelayout, mainframlayout;
    ImageView text, sticker, frame, bgbtn, effect, back, save;
    ImageView img_frame, img1, img2, btn_flip, iv_closebg;
    RecyclerView rvInstaFilter, bglistview;
    /**
     * These flags choose the crop request code onActivityResult uses for a picked image: 6 when
     * the first is set, 7 when only the second is set, and no crop at all when both are false.
     */
    boolean blnIsSelected1 = false, blnIsSelected2 = false;
    /**
     * Public static; onActivityResult stores here the Uri from each OK result Intent.
     */
    public static Uri myURI;
    boolean isflip = true;
    boolean isvisiblebgbtn = true, isvisibleeffect = true, isvisibleframe = true, isvisiblesticker = true;
    /**
     * Public static; onActivityResult sets it to true just before it starts CropImgActivity.
     */
    public static boolean isCrop = false;

    /**
     * finalbitmap holds the cropped capture of mainframlayout that createfinalbitmap saves, and
     * photo holds the gallery image loaded for CropImgActivity; both are static, so they outlive
     * this instance.
     */
    public static Bitmap finalbitmap, photo;
    LinearLayout linearlayout, ll;
    ImageView bgimageview;

    ArrayList<String> imagelist, bglist;

    public ArrayList<Typeface> fontList;

    public GradientManager mGradientManager;

    public FontList_Adapter adapterFont;

    public ImageView colorpic, text_back_color;

    public EditText ET_text;

    public TextView ed_done, TV_Text;

    public TextView dailog_close;

    public LinearLayout setdata;

    StickerAdapter mStickerAdapter;

    private InstaFilterAdapter instaFilterAdapter;

    /**
     * StickerView objects added to framelayout from the grid or from the text editor; onTop treats
     * the last element as the top one, and onDeleteClick removes an entry together with its view.
     */
    private ArrayList<View> mStickers = new ArrayList<>();

    /**
     * Drawable resource ids for the sticker grid; a grid position is used directly as an index
     * into this list.
     */
    private ArrayList<Integer> stickerList = new ArrayList<>();

    public LinearLayout ll_Editlayer;

    Dialog dialog;

    public HorizontalListView hlvTexture, hlvfont;

    public String etData;
    public SeekBar size;

    public Shader shader;

    /**
     * Text size handed to TV_Text.setTextSize; the size seek bar overwrites it with its progress,
     * 0 to 100.
     */
    public int textSize = 30;
    public int mWidth;
    public int mHeight;

    public Random mRandom = new Random();
    /**
     * Resource id of the sticker most recently picked from the grid.
     */
    private int stickerId;
    public String str;

    /**
     * Starting color shown by the text color, text background and shadow color pickers.
     */
    private int currentBackgroundColor = Color.WHITE;
    public RadioGroup mRG;
    // for view in framlayout
    StickerView stickerImageView;
    public ImageView colorshadow;
    public Bitmap finalBitmapText;
    public SeekBar shadowpoistion, shadowradius;
    /**
     * Shadow settings for TV_Text: the position bar writes the same value to dx and dy, the radius
     * bar writes the radius, and the color starts from the parsed textshadowc string until a pick
     * replaces it.
     */
    int textshadowdx = 0, textshadowdy = 0, textshadowradius = 0;
    String textshadowc = "#944cec";
    int textshadowcolor = Color.parseColor(textshadowc);
    public TextureAdapter textureAdapter;
    public ArrayList<String> textureList;

    public ImageView edittxt, btn, imageView1;

    public FrameLayout FLText;
    LinearLayout layoutInstaFilter;
    /**
     * Its removeBorder only turns off edit mode on the current StickerView; the activity's own
     * removeBorder also hides the control icons of sticker_view.
     */
    OnTouch ontouch = new TextOnTouch();

    /**
     * Holds the DrawableStickers built from the text bitmaps that TextActivity returns; this is
     * separate from the StickerView objects that are added to framelayout.
     */
    galrifen.armyphotosuit.appdata.newstickerdata.StickerView sticker_view;

    /**
     * Processed filter thumbnails; index 0 is the unfiltered entry and the rest follow FilterPack
     * order.
     */
    ArrayList<ThumbnailItem> thumbnailItemList;

    BgAdapter bgAdapter;

    /**
     * Text editor dialog built by SetTextEditDialog; its controls are looked up from this dialog,
     * not from the activity layout.
     */
    Dialog dialogAddText;

    private InterstitialAd interstitialAdFB;
    /**
     * Created in onCreate before any click can reach ShowProgressDialog, which configures and
     * shows it.
     */
    SimpleArcDialog ArcLoader;

    /**
     * Continuation once the ad step is over; it is reached from the delayed fallbacks in
     * ShowProgressDialog and from the ad's dismiss callback.
     */
    private void goNextForAds() {
        createfinalbitmap();
    }

    /**
     * Shows a loader the user cannot cancel, then decides when the save runs. Online with an ad
     * already loaded, the ad appears after 2 s and the save waits for its dismiss callback. Online
     * without a loaded ad, it checks again after 6 s and shows the ad or saves. Offline, it saves
     * after 1 s. It needs interstitialAdFB from LoadFBAds and ArcLoader from onCreate.
     */
    public void ShowProgressDialog() {
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        ArcLoader.setConfiguration(configuration);
        // With cancel disabled, back presses leave the loader up, so one of the delayed branches
        // below is what closes it.
        ArcLoader.setCancelable(false);
        ArcLoader.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        ArcLoader.show();


        if (isOnline()) {
            if (interstitialAdFB.isAdLoaded()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HideProgressDialog();
                        // After this call the save does not run here; it runs when
                        // onInterstitialDismissed fires.
                        interstitialAdFB.show();
                    }
                }, 2000);
            } else {
                // Gives an ad that is still loading 6 s; at that point the loader is hidden either
                // way and either the ad or the save follows.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialAdFB.isAdLoaded()) {
                            HideProgressDialog();
                            interstitialAdFB.show();
                        } else {
                            HideProgressDialog();
                            goNextForAds();
                        }
                    }
                }, 6000);
            }
        } else {
            // The short offline delay keeps the loader on screen briefly before the capture.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HideProgressDialog();
                    goNextForAds();
                }
            }, 1000);
        }


    }

    public void HideProgressDialog() {
        ArcLoader.dismiss();
    }

    /**
     * Builds a new interstitial for the placement id in R.string.fb_intertial_2 and starts loading
     * it. Called from onCreate and again from every onResume, so each return to this screen
     * replaces interstitialAdFB with a fresh ad that has not loaded yet.
     */
    public void LoadFBAds() {
        interstitialAdFB = new InterstitialAd(EditActivity.this, getResources().getString(R.string.fb_intertial_2));

        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("TAG", "Interstitial ad displayed.");
            }

            // Closing the ad is what continues a save that ShowProgressDialog paused to show it.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("TAG", "Interstitial ad dismissed.");
                HideProgressDialog();
                goNextForAds();


            }

            // A load failure is only logged here; the save still goes ahead through the 6 s check
            // in ShowProgressDialog, which takes its no-ad branch when the ad has not loaded.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("TAG", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("TAG", "Interstitial ad impression logged!");
            }
        });
        interstitialAdFB.loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first start builds two ads and keeps the
        // second one.
        LoadFBAds();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-title has to be requested before setContentView; the full-screen flag then hides the
        // status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);
        LoadFBAds();
        ArcLoader = new SimpleArcDialog(this);
        // init runs before fillbgdata, setSticker and the listener calls below, because they all
        // use views it looks up.
        init();
        fillbgdata("bg");
        setSticker();
        frame.setOnClickListener(this);
        bgbtn.setOnClickListener(this);
        sticker.setOnClickListener(this);
        text.setOnClickListener(this);
        effect.setOnClickListener(this);
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        btn_flip.setOnClickListener(this);
        iv_closebg.setOnClickListener(this);
        layoutInstaFilter = findViewById(R.id.layoutInstaFilter);
        rvInstaFilter = findViewById(R.id.rvInstaFilter);
        rvInstaFilter.setHasFixedSize(true);
        // This vertical manager is replaced by a horizontal one in setInstaEffect.
        rvInstaFilter.setLayoutManager(new LinearLayoutManager(this));
        // The photo filter library relies on this native library, so it is loaded before
        // setInstaEffect processes any thumbnail.
        System.loadLibrary("NativeImageProcessor");
        setInstaEffect();


        sticker_view = findViewById(R.id.sticker_view);

        sticker_view.setOnStickerOperationListener(new galrifen.armyphotosuit.appdata.newstickerdata.StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            // Passes true, the same value addDrawableSticker uses for a newly added sticker;
            // removeBorder passes false before a capture.
            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {

                if (sticker_view != null) {
                    sticker_view.hideControlIcons(true);
                }

            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {

            }
        });
    }

    /**
     * Looks up the views, shows SuitActivity.finalbitmap in img_frame and records it as
     * AppConst.orignalBitmap, the base every filter works from. img_frame, img1 and img2 each get
     * their own MultiTouchListener, so each one moves independently.
     */
    private void init() {
        editActivity = this;
        img_frame = findViewById(R.id.img_frame);

        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);

        img1.setOnTouchListener(new MultiTouchListener());
        img2.setOnTouchListener(new MultiTouchListener());
        lyt_bg = findViewById(R.id.lyt_bg);
        iv_closebg = findViewById(R.id.iv_closebg);
        bgimageview = findViewById(R.id.bgimageview);
        // White shows through wherever no background asset is set, including after onBGClick(0)
        // clears the image.
        bgimageview.setBackgroundColor(Color.WHITE);

        btn_flip = findViewById(R.id.btn_flip);

        linearlayout = findViewById(R.id.linearlayout);
        ll = findViewById(R.id.ll);

        framelayout = findViewById(R.id.framelayout);
        mainframlayout = findViewById(R.id.mainframlayout);

        bglistview = findViewById(R.id.bglistview);

        // Hidden at start; the background and effect buttons show it again.
        linearlayout.setVisibility(View.GONE);

        frame = findViewById(R.id.frame);
        bgbtn = findViewById(R.id.bgbtn);
        sticker = findViewById(R.id.sticker);
        text = findViewById(R.id.textbtn);
        effect = findViewById(R.id.effect);
        back = findViewById(R.id.ic_back);
        save = findViewById(R.id.btn_save);
        img_frame.setImageBitmap(SuitActivity.finalbitmap);
        // Filters always copy from this bitmap, so picking a second filter replaces the first
        // rather than stacking on it.
        AppConst.orignalBitmap = SuitActivity.finalbitmap;
        img_frame.setOnTouchListener(new MultiTouchListener());

        // Tapping the background ends sticker editing and hides the sticker controls.
        bgimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBorder();
            }
        });
    }


    /**
     * Builds the filter strip: one unfiltered thumbnail first, then one for each filter in
     * FilterPack, all made from 100x80 scaled copies of two sample drawables. ThumbnailsManager
     * keeps its list statically, so clearThumbs drops thumbs from any earlier call before new ones
     * are added, and processThumbs then applies each thumb's filter to its image.
     */
    private void setInstaEffect() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gallryimg);
        Bitmap noFilterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gallryimgnone);

        bitmap = Bitmap.createScaledBitmap(bitmap, 100, 80, false);
        noFilterBitmap = Bitmap.createScaledBitmap(noFilterBitmap, 100, 80, false);
        if (bitmap == null) {
            return;
        }

        ThumbnailsManager.clearThumbs();
        thumbnailItemList = new ArrayList<>();

        // first thumbnail has no filter and restores the original image
        ThumbnailItem noFilterItem = new ThumbnailItem();
        noFilterItem.image = noFilterBitmap;
        ThumbnailsManager.addThumb(noFilterItem);

        List<Filter> filters = FilterPack.getFilterPack(this);

        for (Filter filter : filters) {
            ThumbnailItem thumbnailItem = new ThumbnailItem();
            thumbnailItem.image = bitmap;
            thumbnailItem.filter = filter;
            ThumbnailsManager.addThumb(thumbnailItem);
        }

        thumbnailItemList.addAll(ThumbnailsManager.processThumbs(this));
        rvInstaFilter.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rvInstaFilter.setItemAnimator(new DefaultItemAnimator());

        // Position 0 is the unfiltered thumb added first, so it restores the original bitmap. Any
        // other position filters a mutable ARGB_8888 copy, so the original itself is never handed
        // to processFilter, and any exception is caught and printed, leaving the current image in
        // place.
        instaFilterAdapter = new InstaFilterAdapter(this, thumbnailItemList, new InstaFilterAdapter.FilterClick() {
            @Override
            public void onFilterClick(Filter filter, int position) {

                try {
                    if (position == 0) {
                        img_frame.setImageBitmap(AppConst.orignalBitmap);
                    } else {
                        Bitmap copy = AppConst.orignalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        img_frame.setImageBitmap(filter.processFilter(copy));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rvInstaFilter.setAdapter(instaFilterAdapter);

    }

    /**
     * Lists each file in the given assets folder as a folder/name path for onBGClick to open. If
     * the listing fails the list stays empty, but the horizontal adapter is still attached.
     */
    private void fillbgdata(String folder) {
        bglist = new ArrayList<>();
        try {
            String[] names = getResources().getAssets().list(folder);
            if (names != null) {
                for (String bgdata : names) {
                    bglist.add(folder + "/" + bgdata);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bglistview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        bglistview.setItemAnimator(new DefaultItemAnimator());
        bgAdapter = new BgAdapter(this, bglist, this);
        bglistview.setAdapter(bgAdapter);
    }

    /**
     * Most branches first end sticker editing through ontouch, then show the panel the button owns
     * and hide the others; ids with no case here, such as frame and btn_flip, do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bgbtn:
                ontouch.removeBorder();
                linearlayout.setVisibility(View.VISIBLE);
                lyt_bg.setVisibility(View.VISIBLE);
                // Closes the sticker grid dialog if it is showing; setSticker created it during
                // onCreate, so it is never null here.
                dialog.dismiss();
                layoutInstaFilter.setVisibility(View.GONE);
                bglistview.setVisibility(View.VISIBLE);
                isvisiblebgbtn = true;
                break;
            case R.id.effect:
                // The effect button toggles: a second tap hides the filter strip and changes
                // nothing else.
                if (layoutInstaFilter.getVisibility() == View.VISIBLE) {
                    layoutInstaFilter.setVisibility(View.GONE);
                } else {
                    ontouch.removeBorder();
                    linearlayout.setVisibility(View.VISIBLE);
                    lyt_bg.setVisibility(View.GONE);
                    dialog.dismiss();
                    bglistview.setVisibility(View.GONE);
                    layoutInstaFilter.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ic_back:
                ontouch.removeBorder();
                super.onBackPressed();
                finish();
                break;
            case R.id.btn_save:
                ontouch.removeBorder();
                // The save is deferred: ShowProgressDialog reaches createfinalbitmap only after
                // the ad step.
                ShowProgressDialog();
                break;
            case R.id.textbtn:
                ontouch.removeBorder();
                linearlayout.setVisibility(View.GONE);
                lyt_bg.setVisibility(View.GONE);
                layoutInstaFilter.setVisibility(View.GONE);
                bglistview.setVisibility(View.GONE);
                dialog.dismiss();
                // 777 is the request code onActivityResult checks before adding the returned text
                // bitmap as a sticker.
                startActivityForResult(new Intent(getApplicationContext(), TextActivity.class),777);
                break;
            case R.id.sticker:
                ontouch.removeBorder();
                linearlayout.setVisibility(View.GONE);
                lyt_bg.setVisibility(View.GONE);
                layoutInstaFilter.setVisibility(View.GONE);
                bglistview.setVisibility(View.GONE);
                dialog.show();

                isvisiblesticker = true;
                break;
            case R.id.iv_closebg:
                ontouch.removeBorder();
                lyt_bg.setVisibility(View.GONE);

                break;

        }

    }

    /**
     * Fills stickerList and builds the sticker picker dialog, which can be closed by a tap outside
     * it or by its close icon. Each grid tap creates a new StickerView spanning framelayout,
     * tracks it in mStickers, makes it the one in edit mode and closes the dialog.
     */
    private void setSticker() {
        setArraylistForSticker();

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sticker_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

        ImageView view = dialog.findViewById(R.id.ic_close);
        mStickerAdapter = new StickerAdapter(this, stickerList);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        GridView gv = dialog.findViewById(R.id.gridStickerList);
        gv.setAdapter(mStickerAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int num, long id) {
                final StickerView stickerView = new StickerView(EditActivity.this);
                // The grid position indexes stickerList directly, so StickerAdapter has to show
                // the ids in list order.
                stickerId = stickerList.get(num);
                stickerView.setImageResource(stickerId);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    public void onDeleteClick() {
                        mStickers.remove(stickerView);
                        framelayout.removeView(stickerView);
                    }

                    // Moves edit mode to the touched sticker; stickerImageView is set at this
                    // point because setCurrentEdit ran when this sticker was added.
                    public void onEdit(StickerView editstick) {
                        stickerImageView.setInEdit(false);
                        stickerImageView = editstick;
                        stickerImageView.setInEdit(true);
                    }

                    // Moves the sticker to the end of mStickers and returns early when it is
                    // already last. Example: with [A, B, C], a call for A removes index 0 and
                    // appends it, giving [B, C, A]. This changes the list order only.
                    public void onTop(StickerView topstick) {
                        int position = mStickers.indexOf(topstick);
                        if (position == mStickers.size() - 1) {
                            return;
                        }
                        StickerView moved = (StickerView) mStickers.remove(position);
                        mStickers.add(mStickers.size(), moved);
                    }
                });
                // Every sticker view covers the whole frame.
                RelativeLayout.LayoutParams prms = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                framelayout.addView(stickerView, prms);
                mStickers.add(stickerView);
                // Turns edit mode off on the previous sticker, so only the new one shows its edit
                // frame.
                setCurrentEdit(stickerView);
                dialog.dismiss();
            }
        });
    }

    /**
     * Appends the ids in the order the grid shows them; it is called once from setSticker, and a
     * second call would add each id again.
     */
    private void setArraylistForSticker() {
        stickerList.add(Integer.valueOf(R.drawable.cap1));
        stickerList.add(Integer.valueOf(R.drawable.cap2));
        stickerList.add(Integer.valueOf(R.drawable.cap4));
        stickerList.add(Integer.valueOf(R.drawable.cap5));
        stickerList.add(Integer.valueOf(R.drawable.cap6));
        stickerList.add(Integer.valueOf(R.drawable.cap7));
        stickerList.add(Integer.valueOf(R.drawable.cap8));
        stickerList.add(Integer.valueOf(R.drawable.cap9));
        stickerList.add(Integer.valueOf(R.drawable.cap10));
        stickerList.add(Integer.valueOf(R.drawable.cap11));
        stickerList.add(Integer.valueOf(R.drawable.cap12));
        stickerList.add(Integer.valueOf(R.drawable.cap13));
        stickerList.add(Integer.valueOf(R.drawable.dgun1));
        stickerList.add(Integer.valueOf(R.drawable.dgun2));
        stickerList.add(Integer.valueOf(R.drawable.dgun3));
        stickerList.add(Integer.valueOf(R.drawable.dgun4));
        stickerList.add(Integer.valueOf(R.drawable.dgun5));
        stickerList.add(Integer.valueOf(R.drawable.dgun6));
        stickerList.add(Integer.valueOf(R.drawable.gun1));
        stickerList.add(Integer.valueOf(R.drawable.gun2));
        stickerList.add(Integer.valueOf(R.drawable.gun3));
        stickerList.add(Integer.valueOf(R.drawable.gun4));
        stickerList.add(Integer.valueOf(R.drawable.gun5));
        stickerList.add(Integer.valueOf(R.drawable.gun6));
        stickerList.add(Integer.valueOf(R.drawable.gun7));
        stickerList.add(Integer.valueOf(R.drawable.gun8));
        stickerList.add(Integer.valueOf(R.drawable.dgun7));
        stickerList.add(Integer.valueOf(R.drawable.dgun8));
        stickerList.add(Integer.valueOf(R.drawable.str9));
        stickerList.add(Integer.valueOf(R.drawable.str10));
        stickerList.add(Integer.valueOf(R.drawable.str11));
        stickerList.add(Integer.valueOf(R.drawable.str12));
        stickerList.add(Integer.valueOf(R.drawable.car3));
        stickerList.add(Integer.valueOf(R.drawable.st19));
        stickerList.add(Integer.valueOf(R.drawable.st20));
        stickerList.add(Integer.valueOf(R.drawable.st21));
        stickerList.add(Integer.valueOf(R.drawable.st22));
        stickerList.add(Integer.valueOf(R.drawable.st23));
        stickerList.add(Integer.valueOf(R.drawable.st24));
        stickerList.add(Integer.valueOf(R.drawable.st25));
        stickerList.add(Integer.valueOf(R.drawable.st26));
        stickerList.add(Integer.valueOf(R.drawable.st27));
        stickerList.add(Integer.valueOf(R.drawable.st28));
        stickerList.add(Integer.valueOf(R.drawable.st29));
        stickerList.add(Integer.valueOf(R.drawable.st30));
        stickerList.add(Integer.valueOf(R.drawable.st31));
        stickerList.add(Integer.valueOf(R.drawable.st32));
        stickerList.add(Integer.valueOf(R.drawable.st33));
        stickerList.add(Integer.valueOf(R.drawable.h1));
        stickerList.add(Integer.valueOf(R.drawable.h12));
        stickerList.add(Integer.valueOf(R.drawable.h22));
        stickerList.add(Integer.valueOf(R.drawable.hair5));
        stickerList.add(Integer.valueOf(R.drawable.hair6));
        stickerList.add(Integer.valueOf(R.drawable.st41));
        stickerList.add(Integer.valueOf(R.drawable.st42));
        stickerList.add(Integer.valueOf(R.drawable.st43));
        stickerList.add(Integer.valueOf(R.drawable.st44));
        stickerList.add(Integer.valueOf(R.drawable.st45));
        stickerList.add(Integer.valueOf(R.drawable.st46));
        stickerList.add(Integer.valueOf(R.drawable.st47));
        stickerList.add(Integer.valueOf(R.drawable.st48));
        stickerList.add(Integer.valueOf(R.drawable.st49));
        stickerList.add(Integer.valueOf(R.drawable.st50));
        stickerList.add(Integer.valueOf(R.drawable.st51));
        stickerList.add(Integer.valueOf(R.drawable.st52));
        stickerList.add(Integer.valueOf(R.drawable.st53));
        stickerList.add(Integer.valueOf(R.drawable.st54));
        stickerList.add(Integer.valueOf(R.drawable.st55));
        stickerList.add(Integer.valueOf(R.drawable.st1));
        stickerList.add(Integer.valueOf(R.drawable.st2));
        stickerList.add(Integer.valueOf(R.drawable.st3));
        stickerList.add(Integer.valueOf(R.drawable.st4));
        stickerList.add(Integer.valueOf(R.drawable.st6));
        stickerList.add(Integer.valueOf(R.drawable.st8));
        stickerList.add(Integer.valueOf(R.drawable.st9));
        stickerList.add(Integer.valueOf(R.drawable.st10));
        stickerList.add(Integer.valueOf(R.drawable.st11));
        stickerList.add(Integer.valueOf(R.drawable.st12));
        stickerList.add(Integer.valueOf(R.drawable.st13));
        stickerList.add(Integer.valueOf(R.drawable.st14));
        stickerList.add(Integer.valueOf(R.drawable.st16));
        stickerList.add(Integer.valueOf(R.drawable.st17));
        stickerList.add(Integer.valueOf(R.drawable.st18));
    }

    /**
     * Turns edit mode off on the previous sticker before marking the new one, so two stickers
     * added in a row do not both stay in edit mode.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (stickerImageView != null) {
            stickerImageView.setInEdit(false);
        }
        stickerImageView = stickerView;
        stickerImageView.setInEdit(true);
    }


    /**
     * Replaces the img_frame image with the asset named at imagelist[position]; try-with-resources
     * closes the stream even when decoding throws, and the exception is only printed.
     */
    @Override
    public void onSuitImageClick(int position) {
        try (InputStream inputStream = getAssets()
                .open(imagelist.get(position))) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            img_frame.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Position 0 clears the image, so the white color set in init shows through. Any other
     * position loads bglist[position] from assets, so the first listed file works as the "none"
     * entry.
     */
    @Override
    public void onBGClick(int position) {

        if (position == 0) {
            bgimageview.setImageBitmap(null);
        } else {
            try (InputStream inputStream = getAssets()
                    .open(bglist.get(position))) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                bgimageview.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends edit mode on the current StickerView and hides the control icons of sticker_view;
     * createfinalbitmap calls it so neither shows in the capture.
     */
    public void removeBorder() {
        if (stickerImageView != null) {
            stickerImageView.setInEdit(false);
        }
        if (sticker_view != null) {
            sticker_view.hideControlIcons(false);
        }

    }

    /**
     * The picked image comes back to onActivityResult under request code 1.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    /**
     * Any result that is not OK is dropped. For an OK result the data Uri is stored; when a
     * selection flag is set, the picked image is loaded into photo and CropImgActivity starts with
     * code 6 or 7. Request code 777 instead adds TextActivity.finalBitmapText to sticker_view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("----reeee", requestCode + "::" + resultCode);
        if (resultCode != RESULT_OK) {
            return;
        }

        myURI = data.getData();
        if (blnIsSelected1) {

            try {
                isCrop = true;
                photo = MediaStore.Images.Media.getBitmap(getContentResolver(), myURI);
                Log.e("---uri", myURI + "");
                startActivityForResult(new Intent(this, CropImgActivity.class), 6);


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (blnIsSelected2) {
            try {
                isCrop = true;
                photo = MediaStore.Images.Media.getBitmap(getContentResolver(), myURI);
                startActivityForResult(new Intent(this, CropImgActivity.class), 7);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // TextActivity hands back the rendered text bitmap
        if (requestCode == 777 && data != null) {
            // The bitmap travels through a static field on TextActivity rather than through the
            // Intent; data only has to be non-null.
            addDrawableSticker(new BitmapDrawable(getResources(), TextActivity.finalBitmapText));

        }
    }

    /**
     * Wraps the drawable in a DrawableSticker on sticker_view and passes true to hideControlIcons,
     * the value onStickerClicked also uses.
     */
    private void addDrawableSticker(Drawable drawable) {
        sticker_view.addSticker(new DrawableSticker(drawable));
        sticker_view.hideControlIcons(true);
    }

    /**
     * The bottom panel, the sticker edit frames and the sticker controls are hidden before the
     * capture so they do not appear in the saved image. ShareActivity starts only when saveImage
     * wrote the file.
     */
    private void createfinalbitmap() {

        linearlayout.setVisibility(View.GONE);
        removeBorder();
        // getbitmap draws mainframlayout at its laid-out size and trims fully transparent margins;
        // the result is also kept in the static finalbitmap.
        finalbitmap = getbitmap(mainframlayout);

        // If the capture has no visible pixel, getbitmap returns null, compress throws inside the
        // try in saveImage, and this branch shows the toast.
        if (saveImage(finalbitmap)) {
            startActivity(new Intent(EditActivity.this, ShareActivity.class));
        } else {
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the text editor dialog and wires its controls: Done copies the typed text to TV_Text;
     * the color, background, texture, gradient, shadow and size controls restyle TV_Text; and the
     * close action renders FLText into finalBitmapText and adds it to framelayout as a sticker.
     */
    private void SetTextEditDialog() {
        dialogAddText = new Dialog(this, R.style.MyDialog);
        dialogAddText.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogAddText.setCanceledOnTouchOutside(false);
        LayoutInflater layoutInflater = LayoutInflater.from(EditActivity.this);
        View view = layoutInflater.inflate(R.layout.textcustom_dailog, null);
        dialogAddText.setContentView(view);
        dialogAddText.getWindow().setGravity(Gravity.CENTER_VERTICAL);

        ET_text = dialogAddText.findViewById(R.id.ET_text);
        ll_Editlayer = dialogAddText.findViewById(R.id.ll_Editlayer);
        ed_done = dialogAddText.findViewById(R.id.ed_done);
        TV_Text = dialogAddText.findViewById(R.id.TV_Text);
        dailog_close = dialogAddText.findViewById(R.id.dailog_close);
        colorpic = dialogAddText.findViewById(R.id.colorpic);
        text_back_color = dialogAddText.findViewById(R.id.text_back_color);
        edittxt = dialogAddText.findViewById(R.id.edittxt);
        btn = dialogAddText.findViewById(R.id.btn);
        mRG = dialogAddText.findViewById(R.id.rg);

        FLText = dialogAddText.findViewById(R.id.FLText);
        setdata = dialogAddText.findViewById(R.id.setdata);
        imageView1 = dialogAddText.findViewById(R.id.imageView1);

        ed_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input gets an inline error and keeps the input layer open. Otherwise the
                // keyboard is hidden and the preview and styling controls replace the input layer.
                if (ET_text.getText().toString().isEmpty()) {
                    ET_text.setError("Please Enter Text");
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ed_done.getWindowToken(), 0);
                    ll_Editlayer.setVisibility(View.GONE);
                    dailog_close.setVisibility(View.VISIBLE);
                    imageView1.setVisibility(View.VISIBLE);

                    setdata.setVisibility(View.VISIBLE);
                    getDataText();
                }
            }
        });
        dailog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cropped capture of FLText is stored in finalBitmapText, the field
                // addTextStickerView reads for the new sticker's bitmap.
                finalBitmapText = getbitmap(FLText);
                setdata.setVisibility(View.GONE);
                ll_Editlayer.setVisibility(View.VISIBLE);
                addTextStickerView();
                dialogAddText.dismiss();
            }
        });

        colorpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The color and background pickers refuse to open until the preview holds text.
                if (TV_Text.getText().toString().isEmpty()) {

                    Toast.makeText(EditActivity.this, "Text Is Not Found, Please Insert Text First.", Toast.LENGTH_LONG).show();

                } else {
                    textColorDialog();
                }
            }
        });

        text_back_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TV_Text.getText().toString().isEmpty()) {

                    Toast.makeText(EditActivity.this, "Text Is Not Found, Please Insert Text First.", Toast.LENGTH_LONG).show();

                } else {
                    textBackgroundColorDialog();
                }
            }
        });

        edittxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_Editlayer.setVisibility(View.VISIBLE);

                dailog_close.setVisibility(View.GONE);
                setdata.setVisibility(View.GONE);


            }
        });
        colorshadow = dialogAddText.findViewById(R.id.colorshadow);
        shadowpoistion = dialogAddText.findViewById(R.id.shadowpostion);
        shadowradius = dialogAddText.findViewById(R.id.shadowradius);
        hlvTexture = dialogAddText.findViewById(R.id.hlvTexture);
        // Both shadow bars run from 0 to 10 and start at 5 and 2, but the fields stay 0 until a
        // bar moves because the listeners are attached after setProgress; a shadow radius of 0
        // removes the shadow layer, so the first call below draws no shadow.
        shadowpoistion.setMax(10);
        shadowpoistion.setProgress(5);

        shadowradius.setMax(10);
        shadowradius.setProgress(2);

        TV_Text.setShadowLayer(textshadowradius, textshadowdx, textshadowdx, textshadowcolor);

        shadowpoistion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // One bar drives both offsets, so the shadow moves on a diagonal: progress 3
                // shifts it 3 px right and 3 px down.
                textshadowdx = progress;
                textshadowdy = progress;
                TV_Text.setShadowLayer(textshadowradius, textshadowdx, textshadowdx, textshadowcolor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        shadowradius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textshadowradius = progress;
                TV_Text.setShadowLayer(textshadowradius, textshadowdx, textshadowdx, textshadowcolor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        colorshadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialogBuilder
                        .with(EditActivity.this)
                        .initialColor(currentBackgroundColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                // A pick only stores the color; the next setShadowLayer call uses
                                // it, and ok makes that call at once.
                                textshadowcolor = selectedColor;
                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                TV_Text.setShadowLayer(textshadowradius, textshadowdx, textshadowdx, textshadowcolor);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .showColorEdit(true)
                        .setColorEditTextColor(getResources().getColor(R.color.colorPrimary))
                        .build()
                        .show();
            }
        });
        dailog_close.setVisibility(View.VISIBLE);

        // The folder name is passed exactly as it appears in assets.
        listTexture("textture");
        textureAdapter = new TextureAdapter(textureList, this);
        hlvTexture.setAdapter(textureAdapter);
        hlvTexture.setVisibility(View.VISIBLE);
        hlvTexture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {

                // Item 0 removes any shader, and setting the same text again redraws the TextView
                // with the plain paint. Any other item tiles the chosen asset over the glyphs, so
                // the first listed texture file is never applied.
                if (i == 0) {
                    TV_Text.getPaint().setShader(null);
                    TV_Text.setText(TV_Text.getText().toString());
                } else {
                    AssetManager assetManager = getAssets();
                    InputStream stream = null;
                    try {
                        stream = assetManager.open(textureList.get(i));
                        Bitmap bitmap = BitmapFactory.decodeStream(stream);
                        stream.close();
                        innerTexture(bitmap);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            }
        });

        setFontListForGrid();

        hlvfont = dialogAddText.findViewById(R.id.hlvfont);
        adapterFont = new FontList_Adapter(EditActivity.this, fontList, "Font");
        hlvfont.setAdapter(adapterFont);
        hlvfont.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        etData = TV_Text.getText().toString();
        size = dialogAddText.findViewById(R.id.size);
        // The size bar runs from 0 to 100 and starts at 70, while textSize keeps 30 until the bar
        // moves; setTextSize reads the value in sp, so progress 70 means 70sp.
        size.setMax(100);
        size.setProgress(70);
        size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textSize = progress;
                TV_Text.setTextSize(textSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Builds a GradientManager sized to the current width and height of TV_Text and picks a
        // linear, radial or sweep gradient with equal odds from nextInt(3). Each branch resets the
        // text to str, the last text confirmed with Done, and the shader is installed on a
        // software layer.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mWidth = TV_Text.getWidth();
                mHeight = TV_Text.getHeight();
                Point size = new Point(mWidth, mHeight);
                mGradientManager = new GradientManager(EditActivity.this, size);
                int r = mRandom.nextInt(3);
                if (r == 0) {
                    shader = mGradientManager.getRandomLinearGradient();
                    TV_Text.setText(str);
                } else if (r == 1) {
                    shader = mGradientManager.getRandomRadialGradient();
                    TV_Text.setText(str);
                } else {
                    shader = mGradientManager.getRandomSweepGradient();
                    TV_Text.setText(str);
                }

                TV_Text.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                TV_Text.getPaint().setShader(shader);
            }
        });
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAddText.dismiss();
            }
        });
    }

    /**
     * Builds folder/name paths the same way fillbgdata does; a failed listing leaves textureList
     * empty, and the texture adapter is still built from it.
     */
    private void listTexture(String folder) {
        textureList = new ArrayList<>();
        AssetManager assetManager = getResources().getAssets();
        try {
            String[] names = assetManager.list(folder);
            if (names != null) {
                for (int i = 0; i < names.length; i++) {
                    textureList.add(folder + "/" + names[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * REPEAT on both axes tiles the bitmap across the whole text, so glyphs larger than the
     * texture are still filled.
     */
    private void innerTexture(Bitmap bitmap) {
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        TV_Text.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TV_Text.getPaint().setShader(shader);
    }

    /**
     * str keeps the confirmed text so the gradient button can set it again; the input field is
     * cleared afterwards for the next entry.
     */
    private void getDataText() {
        str = ET_text.getText().toString();
        TV_Text.setText(ET_text.getText().toString());
        ET_text.getText().clear();
    }

    /**
     * Only ok applies the pick. It also clears any mask filter and shader from the text paint, so
     * a texture or gradient is dropped along with the new background.
     */
    private void textBackgroundColorDialog() {
        ColorPickerDialogBuilder
                .with(this)
                .initialColor(currentBackgroundColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        TV_Text.getPaint().setMaskFilter(null);
                        TV_Text.getPaint().setShader(null);
                        TV_Text.setBackgroundColor(selectedColor);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .showColorEdit(true)
                .setColorEditTextColor(getResources().getColor(R.color.colorPrimary))
                .build()
                .show();
    }

    /**
     * The shader has to be cleared for the chosen color to show, because a paint with a shader
     * draws the shader instead of its color.
     */
    private void textColorDialog() {
        ColorPickerDialogBuilder
                .with(this)
                .initialColor(currentBackgroundColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        TV_Text.getPaint().setMaskFilter(null);
                        TV_Text.getPaint().setShader(null);
                        TV_Text.setTextColor(selectedColor);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .showColorEdit(true)
                .setColorEditTextColor(getResources().getColor(R.color.colorPrimary))
                .build()
                .show();
    }

    private void setFontListForGrid() {
    }

    /**
     * Returns false, so after edit mode ends the touch still goes on to the view's other handling.
     */
    class BorderTouchListener implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            ontouch.removeBorder();

            return false;
        }
    }

    /**
     * Turns off edit mode on the current StickerView only; the control icons of sticker_view are
     * left as they are.
     */
    class TextOnTouch implements OnTouch {
        public void removeBorder() {
            if (stickerImageView != null) {
                stickerImageView.setInEdit(false);
            }
        }
    }

    /**
     * Same listener setup as the grid stickers, but the view shows finalBitmapText and is added
     * with centered FrameLayout params filling framelayout.
     */
    private void addTextStickerView() {
        final StickerView stickerView = new StickerView(EditActivity.this);
        stickerView.setBitmap(finalBitmapText);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            public void onDeleteClick() {
                mStickers.remove(stickerView);
                framelayout.removeView(stickerView);
            }

            public void onEdit(StickerView editstick) {
                stickerImageView.setInEdit(false);
                stickerImageView = editstick;
                stickerImageView.setInEdit(true);
            }

            public void onTop(StickerView topstick) {
                int position = mStickers.indexOf(topstick);
                if (position == mStickers.size() - 1) {
                    return;
                }
                StickerView moved = (StickerView) mStickers.remove(position);
                mStickers.add(mStickers.size(), moved);
            }
        });
        FrameLayout.LayoutParams prms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        framelayout.addView(stickerView, prms);
        mStickers.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its laid-out size, then trims the transparent
     * margins; a view whose width or height is 0 makes createBitmap throw.
     */
    private Bitmap getbitmap(View root) {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);

        return CropBitmapTransparency(bitmap);
    }

    /**
     * Scans every pixel for the bounding box of non-zero alpha. Example: in a 4x4 bitmap whose
     * only visible pixels are (1,1) and (2,3), the bounds come out as minX 1, maxX 2, minY 1, maxY
     * 3, which gives a 2x3 crop starting at (1,1). With no visible pixel the max values stay at
     * -1, below the mins, and null is returned.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // Shifting the ARGB int right by 24 and masking with 255 keeps only the alpha
                // byte.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a folder named by Glob.app_name under
     * external storage. The file name is the local time to the second in yyyyMMdd_HHmmss form plus
     * ".jpeg", so two saves in the same second share a name and the later one replaces the
     * earlier. JPEG keeps no alpha channel. Returns false, leaving no file, when the JPEG was not
     * written.
     */
    private boolean saveImage(Bitmap bitmap) {

        Log.v("TAG", "saveImageInCache is called");
        File extfile = Environment.getExternalStorageDirectory();
        final File dir = new File(extfile.getAbsolutePath() + "/" + Glob.app_name);
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date()) + ".jpeg";
        final File file = new File(dir, name);

        String uri = "file://" + extfile.getAbsolutePath() + "/"
                + Glob.app_name + "/" + name;
        Glob._url = extfile.getAbsolutePath() + "/" + Glob.app_name
                + "/" + name;
        Log.d("cache uri=", uri);

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // The media scanner broadcast asks the system to index the new file so that gallery
            // apps list it.
            getApplicationContext().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * True when an active network is connected or still connecting; ShowProgressDialog uses it to
     * skip the ad wait when offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();

    }
}
