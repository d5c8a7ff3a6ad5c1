/*
 * Tests SuitActivity with a solid 60x60 face in Glob.bitmap. The suit list must match the suit
 * asset folder, the highlight must follow taps, and saving must hand a composed picture to
 * EditActivity. Suits are told apart by one sample pixel from each asset, found again by exact
 * colour in the shown bitmaps. The tests therefore depend on those sample colours differing
 * between suits and on FACE appearing in no suit.
 */
package galrifen.armyphotosuit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import galrifen.armyphotosuit.appdata.Activity.EditActivity;
import galrifen.armyphotosuit.appdata.Activity.SuitActivity;
import galrifen.armyphotosuit.splashdata.tokendata.Glob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SuitTest {
    /**
     * Opaque pure green; a pixel equal to it in a picture is taken to be the face.
     */
    static final int FACE = 0xFF00FF00;

    static SuitActivity openSuit() {
        Bitmap face = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        face.eraseColor(FACE);
        // Set before the activity is built, since the activity is expected to show this face when
        // it opens.
        Glob.bitmap = face;
        AppRun.freshStorage();
        SuitActivity suit = Robolectric.buildActivity(SuitActivity.class).setup().get();
        AppRun.idle(50);
        return suit;
    }

    static int suitColour(SuitActivity a, String asset) throws Exception {
        Bitmap b = BitmapFactory.decodeStream(a.getAssets().open(asset));
        // Samples the middle of the second row from the bottom, taken as the suit's colour. For a
        // 300x400 asset this is pixel (150, 398).
        return b.getPixel(b.getWidth() / 2, b.getHeight() - 2);
    }

    /**
     * Exact ARGB equality over every pixel, with no tolerance. A suit only counts as shown if at
     * least one of its sampled pixels survives scaling unchanged.
     */
    static boolean has(Bitmap b, int colour) {
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++) if (b.getPixel(x, y) == colour) return true;
        return false;
    }

    static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /**
     * The holder at position i must be bound, or findViewHolderForAdapterPosition gives null, so
     * only the first few positions are tapped.
     */
    private static void tap(RecyclerView rv, int i) {
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        AppRun.idle(50);
    }

    /**
     * The highlight is the item view's selected state.
     */
    private static boolean selected(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView.isSelected();
    }

    /** Suit picking: every suit asset is listed, the first highlighted; a tap shows that suit and moves the highlight. */
    @Test
    public void pickSuit() throws Exception {
        SuitActivity suit = openSuit();
        RecyclerView rv = suit.findViewById(R.id.rv_suit);
        ImageView img = suit.findViewById(R.id.img_suit);
        String[] suits = suit.getAssets().list("suit");
        assertEquals(suits.length, rv.getAdapter().getItemCount());
        assertTrue(selected(rv, 0));
        assertFalse(selected(rv, 1) || selected(rv, 2));
        // The first suit must be shown on open, before any tap.
        assertTrue(has(shown(img), suitColour(suit, "suit/" + suits[0])));
        tap(rv, 2);
        assertTrue(has(shown(img), suitColour(suit, "suit/" + suits[2])));
        assertTrue(selected(rv, 2));
        assertFalse(selected(rv, 0) || selected(rv, 1));
        tap(rv, 0);
        assertTrue(has(shown(img), suitColour(suit, "suit/" + suits[0])));
        assertTrue(selected(rv, 0));
        assertFalse(selected(rv, 2));
    }

    /** Save: the face dragged by the user and the picked suit are composed and shown by EditActivity. */
    @Test
    public void saveHandsComposedPictureToEditor() throws Exception {
        SuitActivity suit = openSuit();
        RecyclerView rv = suit.findViewById(R.id.rv_suit);
        tap(rv, 2);
        View face = suit.findViewById(R.id.img_face);
        // Drags the face from its own centre 50 left and 100 up. In the saved picture, face colour
        // must then be at the drag's end and absent just below the old centre. This assumes the
        // composed bitmap uses the face view's coordinates.
        int cx = face.getWidth() / 2, cy = face.getHeight() / 2;
        AppRun.stroke(face, cx, cy, cx - 50, cy - 100);
        AppRun.idle(50);
        suit.findViewById(R.id.iv_save).performClick();
        EditActivity edit = AppRun.next(suit, EditActivity.class);
        Bitmap b = shown(edit.findViewById(R.id.img_frame));
        assertEquals(FACE, b.getPixel(cx - 50, cy - 100));
        assertFalse(b.getPixel(cx, cy + 5) == FACE);
        int colour = suitColour(suit, "suit/" + suit.getAssets().list("suit")[2]);
        assertTrue(has(b, colour));
        // The first suit's colour must be absent, so only the picked suit was composed.
        assertFalse(has(b, suitColour(suit, "suit/" + suit.getAssets().list("suit")[0])));
    }
}
