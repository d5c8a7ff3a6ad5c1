/*
 * Hosts the home screen: three image buttons lead to camera capture, gallery picking or the album,
 * a horizontal strip lists up to five other apps, and ads from the Facebook ad library fill a
 * native slot and gate the album. On view creation it sets ad-slot visibility from connectivity,
 * loads the native ad, wires the buttons and fills the app strip. The strip comes from a JSON
 * response cached in preferences, or, once that cache is six hours old and the device is online,
 * from a server call on a worker thread that then re-runs the same check. Camera and gallery taps
 * pass through a Dexter permission request on Android 6.0 and later, and their results return to
 * onActivityResult under request codes 123 and 456, after which the crop screen starts. The album
 * button shows a blocking loader, tries an interstitial when online, and opens the album when the
 * ad closes or fails, or after one second offline.
 */
package galrifen.armyphotosuit.splashdata.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import galrifen.armyphotosuit.R;
import galrifen.armyphotosuit.appdata.Activity.CropImgActivity;
import galrifen.armyphotosuit.appdata.Activity.MyAlbumActivity;
import galrifen.armyphotosuit.splashdata.activity.MoreActivity;
import galrifen.armyphotosuit.splashdata.adapter.AppList_Adapter_main;
import galrifen.armyphotosuit.splashdata.fbloader.ArcConfiguration;
import galrifen.armyphotosuit.splashdata.fbloader.SimpleArcDialog;
import galrifen.armyphotosuit.splashdata.fbloader.SimpleArcLoader;
import galrifen.armyphotosuit.splashdata.tokendata.CallAPI;
import galrifen.armyphotosuit.splashdata.tokendata.Glob;
import galrifen.armyphotosuit.splashdata.tokendata.PreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Homefragment extends Fragment implements View.OnClickListener {

    /**
     * Cleared on every onCreateView; nothing in this class adds to it.
     */
    public static ArrayList<String> mResults = new ArrayList<>();
    /**
     * Parallel lists for the app strip: index n of each holds the icon URL, name and link of one
     * entry. They are static, so they outlive this fragment and are shared by every instance;
     * showMoreApps clears and refills all three together.
     */
    public static ArrayList<String> listIcon = new ArrayList<>();
    public static ArrayList<String> listName = new ArrayList<>();
    public static ArrayList<String> listUrl = new ArrayList<>();
    /**
     * Set from a gallery pick just before the crop screen starts; the bitmap travels in this
     * static field rather than in the intent.
     */
    public static Bitmap imageBitmap;
    static SharedPreferences.Editor editor;
    /**
     * True after the camera is launched and false after the gallery is, so it holds whichever
     * picker was opened last.
     */
    public static boolean fromCamera;
    public RecyclerView app_list;
    View view;
    Context context;
    ImageView imgCamera, imgGallery, imgAlbum;
    int pos;
    SimpleArcDialog ArcLoader;
    private InterstitialAd interstitialAdFB;
    private NativeAd nativeAd;
    LinearLayout nativeAdContainer, banner_layout;
    private PreferencesUtils pref;
    /**
     * Scratch values for the cache-age check in setAppInList; totalHours is the whole number of
     * hours since the last fetch.
     */
    private long diffMills = 0;
    private int totalHours;
    ImageView overflow;
    int i = 0;
    /**
     * Destination the camera writes the captured photo into.
     */
    private File mFileTemp;
    private String gm;
    /**
     * Set once a server response arrives, so an empty data array in it does not make showMoreApps
     * fetch again.
     */
    private boolean isAlreadyCall = false;
    private boolean dataAvailable = false;

    /**
     * Album screen reached after the interstitial is dismissed or fails, or after the offline
     * delay.
     */
    private void goNextForAds() {
        startActivity(new Intent(getActivity(), MyAlbumActivity.class));
    }

    /**
     * Configures and shows the loader, then picks the ad path: online it starts an interstitial
     * load whose listener hides the loader; offline it waits one second, hides the loader and
     * opens the album.
     */
    public void ShowProgressDialog() {
        ArcConfiguration configuration = new ArcConfiguration(getActivity());
        int[] color = new int[3];
        color[0] = Color.parseColor("#2B898A");
        color[1] = Color.parseColor("#F49232");
        color[2] = Color.parseColor("#373D4A");
        configuration.setColors(color);
        configuration.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        configuration.setText("Please wait...");
        ArcLoader.setConfiguration(configuration);
        // Not cancelable: it closes only through HideProgressDialog, called on ad load, ad error
        // or the offline timeout.
        ArcLoader.setCancelable(false);

        ArcLoader.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        ArcLoader.show();

        if (isOnline())
            LoadFBAds();
        else {
            // The one-second delay keeps the loader on screen briefly before the album opens.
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
     * Creates a new interstitial on each call and replaces the one in the field, so onDestroy
     * releases only the latest.
     */
    public void LoadFBAds() {
        interstitialAdFB = new InterstitialAd(getActivity(), getResources().getString(R.string.fb_intertial_1));

        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("TAG", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("TAG", "Interstitial ad dismissed.");
                // The loader was already hidden in onAdLoaded, so only navigation remains here.
                goNextForAds();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                // A failed load still leads to the album, so a network or fill error never blocks
                // the button.
                HideProgressDialog();
                goNextForAds();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                HideProgressDialog();
                // Shown as soon as it loads; the album opens only after the user dismisses it.
                interstitialAdFB.show();


            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("TAG", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("TAG", "Interstitial ad impression logged!");
            }
        });
        interstitialAdFB.loadAd();
    }


    /**
     * getActiveNetworkInfo returns null when no network is active, which reads as offline; a
     * connection still being set up counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment, so the same dialog instance is reconfigured on every album
        // tap.
        ArcLoader = new SimpleArcDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_homefragment, container, false);
        context = container.getContext();
        mResults.clear();
        pref = PreferencesUtils.getInstance(context);
        LinearLayout adsize = view.findViewById(R.id.adsize);
        // The ad area is shown only when a network is present at view creation; it is not
        // rechecked later.
        if (isOnline()) {//Check for Online..

            adsize.setVisibility(View.VISIBLE);
        } else {
            adsize.setVisibility(View.GONE);
        }
        Glob.exitdata = -1;
        // Order matters: loadFbNativeAd and bind look up views in the freshly inflated layout, and
        // setAppInList needs pref, assigned above.
        loadFbNativeAd();
        bind();
        setAppInList();
        return view;
    }

    private void bind() {
        imgCamera = view.findViewById(R.id.imgCamera);
        imgGallery = view.findViewById(R.id.imgGallery);
        imgAlbum = view.findViewById(R.id.imgAlbum);

        imgCamera.setOnClickListener(this);
        imgGallery.setOnClickListener(this);
        imgAlbum.setOnClickListener(this);

        app_list = view.findViewById(R.id.grid_More_Apps);
        // One row scrolling sideways, so the app entries lie in a horizontal strip.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
        app_list.setLayoutManager(mLayoutManager);
        overflow = view.findViewById(R.id.overflow);
        overflow.setOnClickListener(this);
    }


    private void loadFbNativeAd() {

        nativeAdContainer = view.findViewById(R.id.native_ad_container);
        banner_layout = view.findViewById(R.id.banner_layout);

        // Online, the native container is shown and the fallback banner layout is kept invisible
        // but still takes space; offline the banner shows and the native container is removed from
        // layout.
        if (isOnline()) {
            banner_layout.setVisibility(View.INVISIBLE);
            nativeAdContainer.setVisibility(View.VISIBLE);
            nativeAd = new NativeAd(context, getResources().getString(R.string.native_fb));
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    Log.e("TAG", "Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("TAG", "Native ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The ad_unit layout is inflated only after a load succeeds, so an ad that
                    // never loads leaves the container empty.
                    Log.d("TAG", "Native ad is loaded and ready to be displayed!");
                    nativeAdContainer = view.findViewById(R.id.native_ad_container);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                    nativeAdContainer.addView(adView);

                    LinearLayout adChoicesContainer = view.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                    // Index 0 places the AdChoices icon first in its container.
                    adChoicesContainer.addView(adChoicesView, 0);

                    AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Register the Title and Call to Action views to allow them to respond to clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    // The media and icon views are handed over separately for the library to fill
                    // with the ad's assets.
                    nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("TAG", "Native ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("TAG", "Native ad impression logged!");
                }
            });
            nativeAd.loadAd();
        } else {
            banner_layout.setVisibility(View.VISIBLE);
            nativeAdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses between cache and network by the age of the last fetch, stored as dd-MM-yyyy
     * HH:mm:ss text. Example: fetched at 10:00 and now 15:30 gives 19,800,000 ms, which integer
     * division by 3,600,000 truncates to 5 hours, so the cache is used; at 16:00 the result is 6
     * and an online device fetches again.
     */
    private void setAppInList() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentTime = sdf.format(c.getTime());
        String oldTime = pref.getPrefString("time_of_get_app_splash");
        try {
            Date d1 = sdf.parse(currentTime);
            Date d2 = sdf.parse(oldTime);

            diffMills = d1.getTime() - d2.getTime();

            totalHours = (int) (diffMills / (60 * 60 * 1000));

        } catch (Exception e) {
            e.printStackTrace();
            totalHours = 0;
        }

        // A negative age, from a clock set back, falls to the else branch like a stale cache;
        // offline, stale data is still shown rather than nothing.
        if (totalHours >= 0 && totalHours < 6) {
            showMoreApps();
        } else {
            if (isOnline()) {
                callApiForApplist();
            } else {
                showMoreApps();
            }
        }
    }

    /**
     * Reads the cached response, copies ac_link and privacy_link into Glob when non-empty, and
     * fills the strip from the first entries of data. An empty cache asks the server; an empty
     * data array does so only until a response has arrived, which stops a loop back through
     * onSuccess.
     */
    private void showMoreApps() {
        String saved = pref.getPrefString("splash1_json");
        if (!TextUtils.isEmpty(saved)) {
            try {
                JSONObject response = new JSONObject(saved);
                // optString gives an empty string for a missing key, so an absent link leaves the
                // Glob value unchanged.
                if (response.optString("ac_link") != null && !TextUtils.isEmpty(response.optString("ac_link"))) {
                    Glob.Acc_link = response.optString("ac_link");
                }

                if (response.optString("privacy_link") != null && !TextUtils.isEmpty(response.optString("privacy_link"))) {
                    Glob.Privacy_link = response.optString("privacy_link");
                }

                // getJSONArray throws when data is missing, ending the method in the catch below
                // before the lists are touched.
                JSONArray array = response.getJSONArray("data");

                Log.e("---array", "" + array.toString());

                if (array.length() != 0) {
                    dataAvailable = true;
                    listIcon.clear();
                    listName.clear();
                    listUrl.clear();
                    // Capped at five: an array of eight entries fills the lists with entries 0 to
                    // 4 only.
                    for (int i = 0; i < 5 && i < array.length(); i++) {
                        JSONObject js = array.getJSONObject(i);
                        // getString throws on a missing field, so one bad entry stops the loop
                        // with the lists partly filled and no adapter set.
                        String name = js.getString("application_name");
                        String url = js.getString("application_link");
                        String icon = js.getString("icon");
                        // Icon names are relative to the API base: an icon of a.png becomes
                        // BASE_URL followed by images/a.png.
                        String iconUrl = CallAPI.BASE_URL + "images/" + icon;

                        listIcon.add(iconUrl);
                        listName.add(name);
                        listUrl.add(url);
                    }

                    final AppList_Adapter_main adapterApp = new AppList_Adapter_main(context, listUrl, listIcon, listName);
                    // This can run on the API worker thread via onSuccess, so the adapter is
                    // attached on the UI thread. A fragment that has left its activity meanwhile
                    // has no list to fill.
                    Activity activity = getActivity();
                    if (activity != null) activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            app_list.setAdapter(adapterApp);
                        }
                    });
                } else {
                    if (!isAlreadyCall) {
                        callApiForApplist();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            callApiForApplist();
        }
    }

    /**
     * Runs the network call off the main thread. On success it stores the raw response, stamps the
     * fetch time and re-runs setAppInList, which now sees an age of 0 hours and renders from the
     * new cache. Failure and cancellation leave the strip as it was, and no retry is scheduled.
     */
    private void callApiForApplist() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CallAPI.callGet("", "splash_3/" + Glob.AppID, false, new CallAPI.ResultCallBack() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        // Set before the re-render, so showMoreApps does not fetch again when this
                        // response has an empty data array.
                        isAlreadyCall = true;
                        System.out.println("Response-" + msg);
                        System.out.println("Code-" + code);
                        pref.setPrefString("splash1_json", msg);
                        // The time must be stored before setAppInList so its age check reads this
                        // fetch as fresh.
                        setTimeForApp();
                        setAppInList();
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }

                    @Override
                    public void onCancelled() {

                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view has its own native ad.
        if (nativeAd != null) nativeAd.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The interstitial is released only with the fragment itself, not on view teardown like
        // the native ad.
        if (interstitialAdFB != null) interstitialAdFB.destroy();
    }

    /**
     * Uses the same pattern that setAppInList parses; if the two differ the parse fails and the
     * age reads as 0.
     */
    void setTimeForApp() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentTime = sdf.format(c.getTime());
        pref.setPrefString("time_of_get_app_splash", currentTime);

    }


    /**
     * On Android 6.0 and later each image button goes through Mpermission with an action code that
     * matches pos; older versions grant permissions at install time, so the action runs directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgCamera:

                pos = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Mpermission("1");
                } else {
                    openCamera();
                }

                break;


            case R.id.imgGallery:
                pos = 2;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Mpermission("2");
                } else {
                    openGallery();
                }
                break;

            case R.id.imgAlbum:
                pos = 3;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Mpermission("3");
                } else {
                    openAlbum();

                }
                break;

            case R.id.overflow:

                // Opens MoreActivity directly, with no permission check.
                startActivity(new Intent(context, MoreActivity.class));
                break;

        }
    }

    ///////////PERMISSION////////////

    public void Mpermission(final String action) {
        // Asks for storage and camera together for every image button; nothing happens unless all
        // three are granted, and a denial shows no message.
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if (report.areAllPermissionsGranted()) {
                            if (action.equals("1")) {
                                openCamera();
                            } else if (action.equals("2")) {
                                openGallery();
                            } else if (action.equals("3")) {
                                openAlbum();
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight to the system prompt without showing any explanation
                        // first.
                        token.continuePermissionRequest();
                    }
                }).check();

    }

    //--------- OPEN CAMERA FOR IMAGE
    private void openCamera() {

        // Fixed name temp.jpg, so each capture overwrites the previous one.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        } else {
            mFileTemp = new File(getActivity().getFilesDir(), "temp.jpg");
        }

        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // FileProvider requires this authority to match a provider declared in the manifest, or
        // getUriForFile throws IllegalArgumentException.
        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "galrifen.armyphotosuit.provider", mFileTemp));
        // Request code 123 is matched in onActivityResult to start cropping.
        startActivityForResult(takePicture, 123);
        fromCamera = true;

    }


    //--------- OPEN GALLERY FOR IMAGE
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.INTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Request code 456 is matched in onActivityResult, which decodes the picked image.
        startActivityForResult(intent, 456);
        fromCamera = false;

    }

    private void openAlbum() {

        // The album opens through the loader and ad flow in ShowProgressDialog rather than
        // directly.
        ShowProgressDialog();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled picker returns another code and is ignored, leaving imageBitmap as it was.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 123) {
                // The camera has already written into mFileTemp, so nothing is read here before
                // the crop screen starts.
                Intent intent = new Intent(getActivity(), CropImgActivity.class);
                startActivity(intent);


            } else if (requestCode == 456) {

                try {
                    // An IOException while decoding is only logged, and the crop screen is then
                    // not opened.
                    imageBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                    Intent intent = new Intent(getActivity(), CropImgActivity.class);
                    startActivity(intent);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
