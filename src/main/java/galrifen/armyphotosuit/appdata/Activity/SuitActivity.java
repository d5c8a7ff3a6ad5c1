/*
 * Puts the face picture held in Glob.bitmap under suit pictures listed from the assets "suit"
 * folder. MultiTouchListener lets the face be dragged, pinched and turned, and a horizontal list
 * fed by SuitAdapter chooses the suit through onSuitImageClick. Save renders the whole frame, face
 * and suit together, into the static finalbitmap and then starts EditActivity, which gets the
 * result only through that field.
 */
package galrifen.armyphotosuit.appdata.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import galrifen.armyphotosuit.R;
import galrifen.armyphotosuit.appdata.Adapter.SuitAdapter;
import galrifen.armyphotosuit.appdata.Interface.FrameClick;
import galrifen.armyphotosuit.appdata.MyTouch.MultiTouchListener;
import galrifen.armyphotosuit.splashdata.tokendata.Glob;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/** Puts the edited face under a picked suit and hands the composed picture to EditActivity. */
public class SuitActivity extends AppCompatActivity implements FrameClick, View.OnClickListener {

    /**
     * Static so the started EditActivity can reach the composed picture; each save replaces it.
     */
    public static Bitmap finalbitmap;
    private ArrayList<String> suitList = new ArrayList<>();
    private ImageView imgSuit;
    private FrameLayout frameSuit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suit);
        frameSuit = findViewById(R.id.frame_suit);
        imgSuit = findViewById(R.id.img_suit);
        // The face view fills the frame, so a drag anywhere moves it (the suit above takes no touches).
        ImageView imgFace = findViewById(R.id.img_face);
        imgFace.setImageBitmap(Glob.bitmap);
        imgFace.setOnTouchListener(new MultiTouchListener());
        try {
            // Entries are stored as "suit/<name>" so they can go straight to getAssets().open; a
            // listing failure is only logged.
            for (String name : getAssets().list("suit")) {
                suitList.add("suit/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        RecyclerView rvSuit = findViewById(R.id.rv_suit);
        rvSuit.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvSuit.setAdapter(new SuitAdapter(this, suitList, this));
        // Shows the first suit at once, which needs the folder to hold at least one entry.
        onSuitImageClick(0);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_save:
                // The bitmap takes the frame's current laid-out size, and draw() paints every
                // child into it, so the face's translation, scale and rotation are kept exactly as
                // shown on screen.
                finalbitmap = Bitmap.createBitmap(frameSuit.getWidth(), frameSuit.getHeight(), Bitmap.Config.ARGB_8888);
                frameSuit.draw(new Canvas(finalbitmap));
                startActivity(new Intent(this, EditActivity.class));
                break;
        }
    }

    @Override
    public void onSuitImageClick(int position) {
        // try-with-resources closes the asset stream even when decoding fails.
        try (InputStream in = getAssets().open(suitList.get(position))) {
            imgSuit.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
