/*
 * Shows the images saved in the app's folder on external storage as a scrolling list and lets the
 * user open, rename, inspect, share or delete each one. onCreate sets up the full-screen layout,
 * an optional banner ad and the RecyclerView. setAdapter then rebuilds the shared static list
 * Utils.ImageGallery from disk and hands that same list object to the inner adapter. The adapter
 * binds one row per path and wires each row's tap and popup menu. Rename refreshes by rebuilding
 * through setAdapter, while delete edits the shared list in place; back always returns to
 * MainActivity.
 */
package galrifen.armyphotosuit.appdata.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import galrifen.armyphotosuit.R;
import galrifen.armyphotosuit.appdata.View.EmptyRecyclerView;
import galrifen.armyphotosuit.appdata.View.Utils;
import galrifen.armyphotosuit.splashdata.activity.MainActivity;
import galrifen.armyphotosuit.splashdata.tokendata.Glob;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyAlbumActivity extends AppCompatActivity {

    private Utils utils;
    private ImageView icBack;

    private EmptyRecyclerView recyclerView;
    /**
     * Replaced with a fresh adapter on each setAdapter call, so it always wraps the list built by
     * the most recent scan.
     */
    private MyAlbumAdapter adapter;
    /**
     * Placeholder shown instead of the list when the scan finds no images; setAdapter toggles it
     * against recyclerView.
     */
    ImageView noImage;


    //    facebook Banner
    private void showFbBanner() {
        // The ad view is built on every call, but it is only attached and loaded when isOnline
        // reports a network; offline, the container is not made visible and no ad is requested.
        AdView adView = new AdView(getApplicationContext(), getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.fb_banner_container);

        if (isOnline()) {
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(adView);
            adView.loadAd();

        }
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // False when there is no active network at all, so a null NetworkInfo never reaches
        // isConnectedOrConnecting.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the first layout pass already uses the full-screen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mycreation);

        // Runs after setContentView because it looks up the banner container in that layout.
        showFbBanner(); // facebook Banner Ads


        utils = new Utils(this);
        noImage = findViewById(R.id.empty_view);
        icBack = findViewById(R.id.back);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tells the RecyclerView that its own size does not depend on its contents, so adapter
        // changes need not trigger a full relayout.
        recyclerView.setHasFixedSize(true);


        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes to the overridden onBackPressed, so the on-screen back icon and the
                // system back key both return to MainActivity.
                onBackPressed();
            }
        });







        // Called last because it writes to recyclerView and noImage, which are only found above;
        // calling it earlier would dereference null views.
        setAdapter();


    }

    private void fetchImage() {
        // The list is static and shared, so it is emptied before each scan; otherwise paths from
        // earlier scans would be listed again.
        Utils.ImageGallery.clear();
        File sdDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Glob.app_name + "/");
        Utils.listAllImages(sdDir);
    }




    private void setAdapter() {
        fetchImage();
        // Sorting then reversing gives descending string order of full paths, e.g. .../a.jpeg,
        // .../c.jpeg, .../b.jpeg becomes .../c.jpeg, .../b.jpeg, .../a.jpeg.
        Collections.sort(Utils.ImageGallery);
        Collections.reverse(Utils.ImageGallery);
        // The adapter gets the shared list itself, not a copy, so removals it makes later show
        // through Utils.ImageGallery as well.
        adapter = new MyAlbumAdapter(this, Utils.ImageGallery);
        recyclerView.setAdapter(adapter);

        // Visibility is decided only from the count after the scan; an empty folder shows the
        // placeholder and hides the list.
        if (Utils.ImageGallery.size() > 0) {
            noImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP reuses a MainActivity already in the task and removes whatever sits above it;
        // finish then closes this screen explicitly.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Binds one row per file path in data; every menu action reads the path at the position the
     * row was bound with.
     */
    public class MyAlbumAdapter extends RecyclerView.Adapter<MyAlbumAdapter.MyViewHolder> {

        ArrayList<String> data;
        private Context mContext;

        public MyAlbumAdapter(Context mContext, ArrayList<String> data) {
            this.mContext = mContext;
            this.data = data;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_image_creation, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // BitmapFactory.decodeFile returns null when the file is missing or not a decodable
            // image, which leaves the ImageView empty.
            Bitmap bitmap = BitmapFactory.decodeFile(data.get(position));
            holder.imgPhoto.setImageBitmap(bitmap);

            holder.tvImageName.setText(new File(data.get(position)).getName());


            holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FullScreenViewActivity.class);
                    // Only the row index is sent, not the file path.
                    intent.putExtra("ImagePosition", position);
                    mContext.startActivity(intent);


                }
            });


            holder.layLast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popupMenu = new PopupMenu(mContext, view);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.menu_rename:
                                    final Dialog renameDialog = new Dialog(mContext);
                                    renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    renameDialog.setContentView(R.layout.rename_dialog);
                                    // Not cancelable and without a title, so the dialog closes
                                    // only through its own OK or Cancel buttons; the transparent
                                    // window lets the custom layout's background show.
                                    renameDialog.setCancelable(false);
                                    renameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                    final EditText etRename = renameDialog.findViewById(R.id.etRename);
                                    TextView btnOk = renameDialog.findViewById(R.id.ren_ok);
                                    TextView btnCancel = renameDialog.findViewById(R.id.ren_cancel);





                                    btnOk.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {

                                            // Empty input keeps the dialog open and puts an error
                                            // on the field instead of renaming.
                                            if(TextUtils.isEmpty(etRename.getText().toString())){
                                                etRename.setError("Please Enter File Name");
                                            }

                                            else {
                                                renameDialog.dismiss();
                                                File myDir=new File(Environment.getExternalStorageDirectory()+"/"+mContext.getResources().getString(R.string.app_name)+"/");
                                                String old_name = null;
                                                if (myDir.exists()) {
                                                // Looks in the folder for a file whose name contains
                                                // .jpeg and matches this row's file name ignoring
                                                // case; old_name keeps the last such match.
                                                for (File file : myDir.listFiles())
                                                    if (file.isFile() && file.getName().contains(".jpeg"))
                                                        if(file.getName().equalsIgnoreCase(new File(data.get(position)).getName())){
                                                            old_name=file.getName();
                                                        }

                                                File from      = new File(myDir,old_name);
                                                // The new name is the trimmed input plus .jpeg, e.g.
                                                // input " holiday " gives holiday.jpeg in the same
                                                // folder.
                                                File to        = new File(myDir,etRename.getText().toString().trim()+".jpeg");
                                                    // A name that another saved image has is left
                                                    // alone, so that image is not replaced.
                                                    if(from.exists() && !to.exists()){
                                                        from.renameTo(to);
                                                        // Rebuilds the list from disk so the renamed file
                                                        // shows under its new name and in its new sort
                                                        // position.
                                                        setAdapter();

                                                    }
                                                }


                                        }

                                        }
                                    });
                                    btnCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            renameDialog.dismiss();

                                        }
                                    });


                                    renameDialog.show();


                                    break;

                                case R.id.menu_details:


                                    final Dialog detailsDialog = new Dialog(mContext);
                                    detailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    detailsDialog.setContentView(R.layout.image_details_dialog);
                                    // Not cancelable, so only the OK button closes it.
                                    detailsDialog.setCancelable(false);
                                    detailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                    final TextView btnDetailsOk = detailsDialog.findViewById(R.id.btn_ok);
                                    TextView tvDetailName = detailsDialog.findViewById(R.id.tvImageName);
                                    TextView tvDetailPath = detailsDialog.findViewById(R.id.tvImagePath);
                                    // Both lines are derived from the row's path, e.g.
                                    // .../img1.jpeg shows the name img1.jpeg and its absolute
                                    // path.
                                    tvDetailName.setText("Image Name : " + new File(data.get(position)).getName());
                                    tvDetailPath.setText("Location : " + new File(data.get(position)).getAbsolutePath());

                                    btnDetailsOk.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            detailsDialog.dismiss();

                                        }
                                    });


                                    detailsDialog.show();

                                    break;

                                case R.id.menu_share:

                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("image/*");
                                    // The shared text is the app name, a line break and the app
                                    // link.
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\nCreated By : " + Glob.App_link);
                                    // FileProvider turns the path into a content URI; the
                                    // authority must match a provider the app declares and the
                                    // file must lie under one of its configured roots, or
                                    // getUriForFile throws IllegalArgumentException.
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, "galrifen.armyphotosuit.provider", new File(data.get(position))));
                                    mContext.startActivity(Intent.createChooser(shareIntent, "Share Image using"));

                                    break;

                                case R.id.menu_delete:

                                    // Nothing is deleted until DELETE is pressed; CANCEL or
                                    // tapping outside only closes the dialog.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    builder.setMessage("Are you sure to delete ?");
                                    builder.setCancelable(true);
                                    builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                                        @SuppressLint("WrongConstant")
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            File file = new File(data.get(position));
                                            if (file.exists()) {
                                                file.delete();
                                                // Removes the first entry equal to this path from
                                                // data, which is the shared Utils.ImageGallery list;
                                                // the list only changes when the file existed.
                                                data.remove(data.get(position));

                                            }

                                            // Redraws every row so positions are rebound after the
                                            // removal; it runs even when no file was deleted.
                                            notifyDataSetChanged();

                                        }
                                    });

                                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();

                                    break;

                            }



                            // Returning false reports the click as not consumed; each action has
                            // already been started above.
                            return false;
                        }
                    });
                    // Items must be inflated before show, or the popup would open with no entries.
                    popupMenu.inflate(R.menu.menu_more);
                    popupMenu.show();
                }
            });



        }

        @Override
        public int getItemCount() {

            // Counts the shared list directly, so any change to it must be followed by a notify
            // call, as the delete handler does.
            return data.size();
        }

        /**
         * Looks each row view up once when the row is inflated, so binding only sets values on the
         * cached views.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imgPhoto, share, delete;
            TextView tvImageName;
            RelativeLayout layLast;

            public MyViewHolder(View itemView) {
                super(itemView);
                imgPhoto = itemView.findViewById(R.id.imgPhoto);
                share = itemView.findViewById(R.id.ivShare);
                delete = itemView.findViewById(R.id.ivDelete);
                layLast = itemView.findViewById(R.id.layLast);
               tvImageName = itemView.findViewById(R.id.tvImageName);

            }
        }
    }
}
