/*
 * Robolectric tests of the editor screen, reached from a suit chosen through SuitTest and saved
 * into the editor. Each test calls openEditor first, because that sets suitColour, which the pixel
 * checks compare against. The helpers tap list items, add stickers through the picker dialog,
 * locate a sticker's control point and compare colours with a tolerance. The tests cover
 * backgrounds, sticker editing, filters, and the save path through ShareActivity to a content URI.
 */
package galrifen.armyphotosuit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import galrifen.armyphotosuit.appdata.Activity.EditActivity;
import galrifen.armyphotosuit.appdata.Activity.ShareActivity;
import galrifen.armyphotosuit.appdata.Activity.SuitActivity;
import galrifen.armyphotosuit.splashdata.tokendata.Glob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditTest {
    /**
     * The first suit asset's colour, as measured by SuitTest; set only by openEditor.
     */
    private int suitColour;

    private EditActivity openEditor() throws Exception {
        SuitActivity suit = SuitTest.openSuit();
        suitColour = SuitTest.suitColour(suit, "suit/" + suit.getAssets().list("suit")[0]);
        suit.findViewById(R.id.iv_save).performClick();
        return AppRun.next(suit, EditActivity.class);
    }

    private static void tap(EditActivity a, int list, int i) {
        RecyclerView rv = a.findViewById(list);
        // Scrolling first makes sure the holder for position i exists before it is looked up.
        rv.scrollToPosition(i);
        AppRun.idle(50);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        AppRun.idle(50);
    }

    private static int bgColour(EditActivity a, int i) throws Exception {
        // The top-left pixel of the i-th file in the bg asset folder, in the order the asset
        // listing returns.
        return BitmapFactory.decodeStream(a.getAssets().open("bg/" + a.getAssets().list("bg")[i])).getPixel(0, 0);
    }

    private static boolean near(int a, int b) {
        // Alpha is ignored and the summed channel gap must be under 16: (100, 100, 100) against
        // (105, 104, 102) gives 11, which passes.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 16;
    }

    private static boolean hasNear(Bitmap b, int colour) {
        // Samples every second pixel in each direction, so a quarter of the bitmap is checked.
        for (int y = 0; y < b.getHeight(); y += 2)
            for (int x = 0; x < b.getWidth(); x += 2) if (near(b.getPixel(x, y), colour)) return true;
        return false;
    }

    private static View addSticker(EditActivity a, int i) {
        a.findViewById(R.id.sticker).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((GridView) d.findViewById(R.id.gridStickerList)).performItemClick(null, i, i);
        assertFalse(d.isShowing());
        AppRun.idle(50);
        ViewGroup f = a.findViewById(R.id.framelayout);
        return f.getChildAt(f.getChildCount() - 1);
    }

    private static float[] corner(View v, int drawable) {
        Bitmap b = BitmapFactory.decodeResource(v.getResources(), drawable);
        float r = 12 * v.getResources().getDisplayMetrics().density;
        // Centres the drawable in the view and moves right by 0.6 of a 12 dp radius, at the
        // drawable's top edge. For a 300×300 view, a 100×80 drawable and density 2, r is 24 and
        // the point is (114.4, 110).
        return new float[]{(v.getWidth() - b.getWidth()) / 2f + r * 0.6f, (v.getHeight() - b.getHeight()) / 2f};
    }

    private static boolean controlShown(View v, float[] p) {
        // True when that point draws near pure red, which these tests take as the sticker's edit
        // control being visible.
        return near(AppRun.capture(v).getPixel((int) p[0], (int) p[1]), Color.RED);
    }

    /** Background pick: the second background shows behind the suit, the first clears to white. */
    @Test
    public void backgroundPick() throws Exception {
        EditActivity edit = openEditor();
        View main = edit.findViewById(R.id.mainframlayout);
        edit.findViewById(R.id.bgbtn).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.bglistview).getVisibility());
        tap(edit, R.id.bglistview, 1);
        Bitmap shot = AppRun.capture(main);
        assertTrue(near(shot.getPixel(2, 2), bgColour(edit, 1)));
        assertTrue(hasNear(shot, suitColour));
        tap(edit, R.id.bglistview, 0);
        shot = AppRun.capture(main);
        // The first item clears the background to exact white, not to a tint.
        assertEquals(Color.WHITE, shot.getPixel(2, 2));
        assertTrue(hasNear(shot, suitColour));
    }

    /** Stickers: two picks add two views, only the last in edit mode; a drag moves it, a tap beside the suit ends edit, a touch switches edit, delete removes. */
    @Test
    public void stickerAddAndDelete() throws Exception {
        EditActivity edit = openEditor();
        ViewGroup frame = edit.findViewById(R.id.framelayout);
        View first = addSticker(edit, 0);
        View second = addSticker(edit, 12);
        assertEquals(2, frame.getChildCount());
        // Grid positions 0 and 12 are paired with the cap1 and dgun1 drawables to size their
        // control points.
        float[] p = corner(first, R.drawable.cap1), q = corner(second, R.drawable.dgun1);
        assertFalse(controlShown(first, p));
        assertTrue(controlShown(second, q));
        float cx = frame.getWidth() / 2f, cy = frame.getHeight() / 2f;
        // A drag from the frame's centre moves the sticker in edit mode, so its control moves by
        // the same 80 px on each axis.
        AppRun.stroke(frame, cx, cy, cx + 80, cy + 80);
        q[0] += 80;
        q[1] += 80;
        assertTrue(controlShown(second, q));
        // A tap at (2, 2) on the outer layout lands beside the suit and takes the second sticker
        // out of edit mode.
        tapAt(edit.findViewById(R.id.mainframlayout), new float[]{2, 2});
        AppRun.idle(50);
        assertFalse(controlShown(second, q));
        // The first tap on the first sticker's control only selects it. The second tap on the same
        // point removes it.
        tapAt(frame, p);
        assertEquals(2, frame.getChildCount());
        assertTrue(controlShown(first, p));
        assertFalse(controlShown(second, q));
        tapAt(frame, p);
        assertEquals(1, frame.getChildCount());
        assertEquals(second, frame.getChildAt(0));
    }

    private static void tapAt(View v, float[] p) {
        // A DOWN and an UP at the same point with no MOVE, so it counts as a tap and not a drag.
        AppRun.touch(v, MotionEvent.ACTION_DOWN, p[0], p[1]);
        AppRun.touch(v, MotionEvent.ACTION_UP, p[0], p[1]);
    }

    /** Filters: a filter changes the suit's pixels, a second one filters the original, the first item restores it. */
    @Test
    public void filterAndRestore() throws Exception {
        EditActivity edit = openEditor();
        ImageView img = edit.findViewById(R.id.img_frame);
        Bitmap original = SuitTest.shown(img);
        // Bottom-centre pixel, 2 rows up from the edge, where the shown suit has exactly
        // suitColour.
        int x = original.getWidth() / 2, y = original.getHeight() - 2;
        assertEquals(suitColour, original.getPixel(x, y));
        edit.findViewById(R.id.effect).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.layoutInstaFilter).getVisibility());
        tap(edit, R.id.rvInstaFilter, 1);
        int grey = SuitTest.shown(img).getPixel(x, y);
        assertNotEquals(suitColour, grey);
        // Red and blue within 2 of each other mark a grey result.
        assertTrue(Math.abs(Color.red(grey) - Color.blue(grey)) < 3);
        tap(edit, R.id.rvInstaFilter, 6);
        // The inversion is worked out from the original colour, not the grey one, so filter 6 must
        // start from the unfiltered suit.
        int inverted = Color.rgb(255 - Color.red(suitColour), 255 - Color.green(suitColour), 255 - Color.blue(suitColour));
        assertTrue(near(SuitTest.shown(img).getPixel(x, y), inverted));
        tap(edit, R.id.rvInstaFilter, 0);
        // Item 0 brings back the exact original pixels, not an approximation.
        assertTrue(SuitTest.shown(img).sameAs(original));
    }

    /** Save: the picture is written as a JPEG under the app folder, shown by ShareActivity and shared by content URI. */
    @Test
    public void saveAndShare() throws Exception {
        EditActivity edit = openEditor();
        edit.findViewById(R.id.bgbtn).performClick();
        tap(edit, R.id.bglistview, 1);
        View sticker = addSticker(edit, 0);
        float[] p = corner(sticker, R.drawable.cap1);
        // Cleared so that a path left by an earlier save can't pass the checks below.
        Glob._url = null;
        edit.findViewById(R.id.btn_save).performClick();
        // Saving only completes after several seconds of looper time, so the looper is run for 6.5
        // s.
        AppRun.idle(6500);
        assertEquals(View.GONE, edit.findViewById(R.id.linearlayout).getVisibility());
        File file = new File(Glob._url);
        assertTrue(file.getName().endsWith(".jpeg"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), Glob.app_name), file.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertTrue(hasNear(saved, suitColour));
        assertTrue(hasNear(saved, bgColour(edit, 1)));
        // The sticker was still in edit mode, and its red control must not appear in the saved
        // picture.
        assertFalse(near(saved.getPixel((int) p[0], (int) p[1]), Color.RED));
        ShareActivity share = AppRun.next(edit, ShareActivity.class);
        Bitmap shown = SuitTest.shown(share.findViewById(R.id.iv_image));
        assertEquals(saved.getWidth(), shown.getWidth());
        // The share screen shows the saved file pixel for pixel.
        assertTrue(shown.sameAs(saved));
        share.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("galrifen.armyphotosuit.provider", uri.getAuthority());
        Bitmap viaUri = BitmapFactory.decodeStream(share.getContentResolver().openInputStream(uri));
        assertTrue(viaUri.sameAs(saved));
    }
}
