/*
 * Tests the text tool reached from EditActivity. The text button starts TextActivity for result
 * 777, and back feeds its result to the editor by hand. The sticker is then located in captures of
 * the sticker view by colour. find returns the bounding box of dark opaque ink or of strong red
 * pixels, taken as the sticker's controls. inkWidth measures "Hello" at size 80 so the sticker's
 * font can be told from its width. openText sets edit and req, which back uses, so it must run
 * first.
 */
package galrifen.armyphotosuit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import galrifen.armyphotosuit.appdata.Activity.EditActivity;
import galrifen.armyphotosuit.appdata.Activity.SuitActivity;
import galrifen.armyphotosuit.appdata.Activity.TextActivity;
import galrifen.armyphotosuit.splashdata.tokendata.Glob;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextTest {
    private EditActivity edit;
    private IntentForResult req;

    private TextActivity openText() {
        // The editor's picture comes from the static SuitActivity.finalbitmap. Light grey passes
        // neither of find's colour tests, so only the sticker is found.
        SuitActivity.finalbitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        SuitActivity.finalbitmap.eraseColor(Color.LTGRAY);
        edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        edit.findViewById(R.id.textbtn).performClick();
        req = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(777, req.requestCode);
        assertEquals(TextActivity.class.getName(), req.intent.getComponent().getClassName());
        // Built from the very intent the editor asked to start, so TextActivity sees whatever
        // extras the editor put in.
        TextActivity t = Robolectric.buildActivity(TextActivity.class, req.intent).setup().get();
        AppRun.idle(50);
        return t;
    }

    private void back(TextActivity t) {
        // receiveResult matches req.intent to the recorded request and calls the editor's
        // onActivityResult with TextActivity's result code and data.
        shadowOf(edit).receiveResult(req.intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
    }

    private static int[] find(Bitmap b, boolean red) {
        // r is minX, minY, maxX, maxY. It starts at the bitmap size and -1 so the first hit sets
        // all four; maxX still at -1 means no hit, which gives null.
        int[] r = {b.getWidth(), b.getHeight(), -1, -1};
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y), g = Color.green(c);
                // Red means red above 200 with green and blue below 60. Ink means alpha above 200
                // and every channel below 90, so 0xFF202020 counts while transparent black does
                // not.
                if (red ? Color.red(c) > 200 && g < 60 && Color.blue(c) < 60
                        : Color.alpha(c) > 200 && Color.red(c) < 90 && g < 90 && Color.blue(c) < 90) {
                    r[0] = Math.min(r[0], x); r[1] = Math.min(r[1], y);
                    r[2] = Math.max(r[2], x); r[3] = Math.max(r[3], y);
                }
            }
        return r[2] < 0 ? null : r;
    }

    /**
     * Ink width of "Hello" from its first to its last dark column. It is drawn in a 400x120 bitmap
     * with baseline 90 so the glyphs fit.
     */
    private static int inkWidth(Typeface tf) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTypeface(tf);
        p.setTextSize(80);
        Bitmap b = Bitmap.createBitmap(400, 120, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawText("Hello", 0, 90, p);
        int[] r = find(b, false);
        return r[2] - r[0];
    }

    // Text tool: "Hello" in the second font becomes a sticker that drags, saves without controls and deletes.
    @Test
    public void textToSticker() {
        TextActivity t = openText();
        ((EditText) t.findViewById(R.id.et_text)).setText("Hello");
        ((RecyclerView) t.findViewById(R.id.rv_font)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The second font item must set exactly the DEFAULT_BOLD instance on the preview.
        assertSame(Typeface.DEFAULT_BOLD, ((TextView) t.findViewById(R.id.tv_preview)).getTypeface());
        t.findViewById(R.id.iv_done).performClick();
        assertTrue(t.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        back(t);
        View sv = edit.findViewById(R.id.sticker_view);
        Bitmap shot = AppRun.capture(sv);
        int[] ink = find(shot, false);
        assertNotNull(find(shot, true));
        // The sticker's ink width must lie nearer bold's than normal's; the message prints both
        // widths when it fails.
        int w = ink[2] - ink[0], bold = inkWidth(Typeface.DEFAULT_BOLD);
        assertTrue(w + " " + bold, Math.abs(w - bold) < Math.abs(w - inkWidth(Typeface.DEFAULT)));
        int x = (ink[0] + ink[2]) / 2, y = (ink[1] + ink[3]) / 2;
        // Drags from the ink centre through (20, 15) to (40, 30), so the whole ink box must shift
        // by exactly 40 right and 30 down.
        AppRun.stroke(sv, x, y, x + 20, y + 15, x + 40, y + 30);
        int[] moved = find(AppRun.capture(sv), false);
        assertArrayEquals(new int[]{ink[0] + 40, ink[1] + 30, ink[2] + 40, ink[3] + 30}, moved);
        edit.findViewById(R.id.btn_save).performClick();
        // Saving is given 7000 of idle time, after which Glob._url names the written file.
        AppRun.idle(7000);
        Bitmap jpg = BitmapFactory.decodeFile(Glob._url);
        int[] saved = find(jpg, false);
        assertNull(find(jpg, true));
        // The saved file must have no red controls, and its left and bottom ink edges must be
        // within 2 pixels of the moved box, allowing for JPEG loss.
        assertTrue(Math.abs(saved[0] - moved[0]) <= 2 && Math.abs(saved[3] - moved[3]) <= 2);
        assertNull(find(AppRun.capture(sv), true));
        // Touching the moved sticker again brings its controls back. The red box, named del, is
        // taken as the delete control, and tapping its centre must remove all ink.
        AppRun.stroke(sv, x + 40, y + 30);
        int[] del = find(AppRun.capture(sv), true);
        assertNotNull(del);
        AppRun.touch(sv, MotionEvent.ACTION_DOWN, (del[0] + del[2]) / 2f, (del[1] + del[3]) / 2f);
        AppRun.touch(sv, MotionEvent.ACTION_UP, (del[0] + del[2]) / 2f, (del[1] + del[3]) / 2f);
        assertNull(find(AppRun.capture(sv), false));
    }

    // Empty text is refused with an error; Back then returns to the editor without a sticker.
    @Test
    public void emptyTextRefused() {
        TextActivity t = openText();
        // Done with no text must set an error on the field and keep the activity open.
        t.findViewById(R.id.iv_done).performClick();
        assertNotNull(((EditText) t.findViewById(R.id.et_text)).getError());
        assertFalse(t.isFinishing());
        t.findViewById(R.id.iv_back).performClick();
        assertTrue(t.isFinishing());
        back(t);
        // Returning through Back must add nothing the ink test can find.
        assertNull(find(AppRun.capture(edit.findViewById(R.id.sticker_view)), false));
    }
}
