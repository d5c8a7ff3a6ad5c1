/*
 * Robolectric tests of the eraser screen. open() paints vertical colour stripes into Glob.bitmap,
 * builds EraseActivity and keeps its two DrawingViews: dv, the one that gets erased, and dv1,
 * shown during Restore. at() reads dv's result bitmap. Strokes go through AppRun, and undo and
 * redo are awaited with waitFor because their results arrive later on the main looper. Save leaves
 * the result in Glob.bitmap for SuitActivity.
 */
package galrifen.armyphotosuit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import galrifen.armyphotosuit.appdata.Activity.EraseActivity;
import galrifen.armyphotosuit.appdata.Activity.SuitActivity;
import galrifen.armyphotosuit.appdata.Eraser.DrawingView;
import galrifen.armyphotosuit.splashdata.tokendata.Glob;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class EraseTest {
    /**
     * B differs from A by 30 in blue and C by 31, so this pair pins the Auto threshold between the
     * two.
     */
    private static final int A = Color.rgb(200, 50, 50), B = Color.rgb(200, 50, 80), C = Color.rgb(200, 50, 81);
    private EraseActivity erase;
    private DrawingView dv, dv1;

    private void open(int... colours) {
        Bitmap b = Bitmap.createBitmap(320, 256, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        for (int i = 0; i < colours.length; i++) {
            // Clips stack, so each one only narrows the left edge. Stripe i starts at 320·i/n:
            // with three colours, A covers 0 to 105, B covers 106 to 212 and C covers 213 to 319.
            c.clipRect(320 * i / colours.length, 0, 320, 256);
            c.drawColor(colours[i]);
        }
        Glob.bitmap = b;
        erase = Robolectric.buildActivity(EraseActivity.class).setup().get();
        AppRun.idle(50);
        ViewGroup rel = erase.findViewById(R.id.main_rel);
        dv1 = (DrawingView) rel.getChildAt(0);
        dv = (DrawingView) rel.getChildAt(1);
        // The result keeps the input's 320 px width, so bitmap coordinates match the stripe
        // layout.
        assertEquals(320, dv.getFinalBitmap().getWidth());
    }

    private void click(int id) {
        erase.findViewById(id).performClick();
    }

    private int at(int x, int y) {
        return dv.getFinalBitmap().getPixel(x, y);
    }

    // Manual erase with offset, undo/redo of the last stroke, restore from the original, save into SuitActivity.
    @Test
    public void manualUndoRedoRestoreSave() {
        open(A, C);
        click(R.id.iv_Manual);
        // Manual erasing acts 100 px above the finger: a stroke along y = 228 clears row 128 and
        // leaves row 228 untouched.
        AppRun.stroke(dv, 40, 228, 160, 228, 280, 228);
        assertEquals(0, at(160, 128));
        assertEquals(0, at(280, 128));
        assertEquals(C, at(240, 228));
        assertEquals(A, at(80, 60));
        assertEquals(A, at(80, 170));
        AppRun.stroke(dv, 40, 150, 280, 150);
        assertEquals(0, at(240, 50));
        click(R.id.iv_Undo);
        // Undo removes only the second stroke: row 50 comes back while row 128 stays cleared.
        AppRun.waitFor(() -> at(240, 50) == C);
        assertEquals(0, at(240, 128));
        click(R.id.iv_Redo);
        AppRun.waitFor(() -> at(240, 50) == 0);
        click(R.id.iv_Restore);
        assertEquals(View.VISIBLE, dv1.getVisibility());
        // While Restore is active, dv1 shows the original with green above 100 where A's green is
        // 50.
        assertTrue(Color.green(dv1.getFinalBitmap().getPixel(80, 128)) > 100);
        AppRun.stroke(dv, 40, 228, 100, 228);
        // A Restore stroke from x 40 to 100 brings A back at (80, 128); the cleared part to the
        // right stays transparent.
        assertEquals(A, at(80, 128));
        assertEquals(0, at(240, 128));
        click(R.id.iv_save);
        AppRun.next(erase, SuitActivity.class);
        assertEquals(A, Glob.bitmap.getPixel(80, 128));
        assertEquals(0, Glob.bitmap.getPixel(240, 128));
        assertEquals(0, Glob.bitmap.getPixel(240, 50));
        // The saved bitmap keeps both strokes and the restore, and leaves row 200 untouched.
        assertEquals(C, Glob.bitmap.getPixel(240, 200));
    }

    // Auto clears the touched colour's region and a neighbour within the threshold, not one past it.
    @Test
    public void autoWithinThreshold() {
        open(A, B, C);
        click(R.id.iv_Auto);
        // One touch at (50, 228) with no offset: A's stripe and B's stripe (30 away) are cleared,
        // while C's stripe (31 away) stays.
        AppRun.stroke(dv, 50, 228);
        assertEquals(0, at(50, 128));
        assertEquals(0, at(160, 20));
        assertEquals(C, at(270, 128));
        assertEquals(C, at(214, 250));
    }
}
