/*
 * Robolectric tests of the crop screen, fed from the home screen's camera and gallery buttons.
 * photo() writes a two-colour image to storage, and open() presses a home button, checks the
 * request the app made, answers it with RESULT_OK and builds the crop screen from the intent that
 * follows. The tests trace outlines with AppRun.stroke and check the cut-out the app leaves in
 * Glob.bitmap. The gallery test installs RealMedia so that MediaStore returns the picked file's
 * real pixels.
 */
package galrifen.armyphotosuit;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import galrifen.armyphotosuit.appdata.Activity.CropImgActivity;
import galrifen.armyphotosuit.appdata.Activity.EraseActivity;
import galrifen.armyphotosuit.splashdata.activity.MainActivity;
import galrifen.armyphotosuit.splashdata.tokendata.Glob;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropTest {
    private static File photo(String name, int w, int h, Bitmap.CompressFormat fmt) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.BLUE);
        // The clip limits the second fill to the left half: for a width of 200, columns 0 to 99
        // are red and 100 to 199 are blue.
        c.clipRect(0, 0, w / 2, h);
        c.drawColor(Color.RED);
        File f = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(fmt, 100, out);
        }
        return f;
    }

    /**
     * Shadow used only by the gallery test: getBitmap decodes whatever the content resolver opens
     * for the URI.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class RealMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws Exception {
            try (InputStream in = cr.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * The request intent the app last launched, kept so that a test can inspect its extras.
     */
    private static Intent asked;

    private static CropImgActivity open(int button, String action, int code, Intent data) throws Exception {
        MainActivity main = AppRun.startApp();
        AppRun.home(main).getView().findViewById(button).performClick();
        AppRun.idle(50);
        ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(action, r.intent.getAction());
        // A request started from a support fragment carries the fragment's index in its upper 16
        // bits, so the mask recovers the fragment's own code, 123 or 456.
        assertEquals(code, r.requestCode & 0xffff);
        asked = r.intent;
        // Delivering the result makes the app start the crop screen, and next() then picks that
        // start up.
        shadowOf(main).receiveResult(r.intent, Activity.RESULT_OK, data);
        CropImgActivity crop = AppRun.next(main, CropImgActivity.class);
        // Earlier starts are dropped, so later checks only see what happens after the crop screen
        // opens.
        shadowOf(main).clearNextStartedActivities();
        return crop;
    }

    private static boolean near(int c, int want) {
        // The pixel must be opaque, with red and blue within 40 of the target and green below 40,
        // which absorbs JPEG and scaling error.
        return Color.alpha(c) > 240 && Math.abs(Color.red(c) - Color.red(want)) < 40
                && Math.abs(Color.blue(c) - Color.blue(want)) < 40 && Color.green(c) < 40;
    }

    // Camera: photo written to temp.jpg with EXIF orientation 6 shows upright (portrait, red on top); Rotate swaps the sides
    // and leaves one crop view in the frame.
    @Test
    public void cameraPhotoUpright() throws Exception {
        File f = photo("temp.jpg", 200, 100, Bitmap.CompressFormat.JPEG);
        ExifInterface e = new ExifInterface(f.getPath());
        // EXIF orientation 6 means rotate 90° clockwise, which turns the 200×100 picture portrait
        // and moves its red left half to the top.
        e.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        e.saveAttributes();
        CropImgActivity crop = open(R.id.imgCamera, MediaStore.ACTION_IMAGE_CAPTURE, 123, new Intent());
        assertEquals("temp.jpg", ((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        View frame = crop.findViewById(R.id.crop_it);
        int w = frame.getLayoutParams().width, h = frame.getLayoutParams().height;
        // A picture twice as tall as it is wide must give a frame more than 1.8 times taller than
        // wide, and wider than 150.
        assertTrue(h > 1.8 * w && w > 150);
        Bitmap shot = AppRun.capture(frame);
        assertTrue(near(shot.getPixel(w / 2, h / 4), Color.RED));
        assertTrue(near(shot.getPixel(w / 2, h * 3 / 4), Color.BLUE));
        crop.findViewById(R.id.rotate).performClick();
        AppRun.idle(50);
        assertEquals(h, frame.getLayoutParams().width);
        assertEquals(w, frame.getLayoutParams().height);
        // After Rotate the frame holds exactly one crop view, so the old one was replaced and not
        // stacked.
        assertEquals(1, ((ViewGroup) frame).getChildCount());
    }

    // Gallery: a picked image opens the crop screen; an outline and Done give the cut-out in Glob.bitmap and open the eraser.
    @Test
    @Config(shadows = RealMedia.class)
    public void galleryOutlineDoneCutsOut() throws Exception {
        File f = photo("pick.png", 100, 200, Bitmap.CompressFormat.PNG);
        Glob.bitmap = null;
        // The picked file goes back as the result's data URI, as a gallery app would return it.
        CropImgActivity crop = open(R.id.imgGallery, Intent.ACTION_PICK, 456, new Intent().setData(Uri.fromFile(f)));
        crop.findViewById(R.id.closeView).performClick();
        View frame = crop.findViewById(R.id.crop_it);
        // A rectangle from (20, 20) to (192, 300) in frame coordinates, ending 2 px below its
        // start.
        AppRun.stroke(frame, 20, 20, 192, 20, 192, 300, 20, 300, 20, 22);
        crop.findViewById(R.id.done).performClick();
        AppRun.idle(200);
        AppRun.next(crop, EraseActivity.class);
        Bitmap g = Glob.bitmap;
        // Points inside the traced rectangle keep the photo's red and blue, while points below it
        // and to its right are fully transparent.
        assertTrue(near(g.getPixel(70, 160), Color.RED));
        assertTrue(near(g.getPixel(142, 160), Color.BLUE));
        assertEquals(0, Color.alpha(g.getPixel(106, 395)));
        assertEquals(0, Color.alpha(g.getPixel(300, 160)));
        // Done hands over to the eraser and closes the crop screen.
        assertTrue(crop.isFinishing());
    }

    // Done with no outline toasts and stays; Reset clears a traced outline; an outline away from the corner cuts out
    // only its inside.
    @Test
    public void doneWithoutOutline() throws Exception {
        // No EXIF tag is written this time, so the picture stays landscape with blue on the right.
        photo("temp.jpg", 200, 100, Bitmap.CompressFormat.JPEG);
        CropImgActivity crop = open(R.id.imgCamera, MediaStore.ACTION_IMAGE_CAPTURE, 123, new Intent());
        View frame = crop.findViewById(R.id.crop_it);
        crop.findViewById(R.id.done).performClick();
        AppRun.idle(200);
        assertEquals("Please Crop it", ShadowToast.getTextOfLatestToast());
        AppRun.stroke(frame, 20, 20, 150, 20, 150, 150, 20, 150);
        // Reset throws away the outline just traced, so the next Done has nothing to cut.
        crop.findViewById(R.id.reset).performClick();
        // The earlier toast is cleared, so the next assertion can only pass on a new toast.
        ShadowToast.reset();
        crop.findViewById(R.id.done).performClick();
        AppRun.idle(200);
        assertEquals("Please Crop it", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertFalse(crop.isFinishing());
        // The stroke ends at (40, 140), not at its start, and the cut-out is still made.
        AppRun.stroke(frame, 200, 20, 300, 20, 300, 150, 40, 150, 40, 140);
        crop.findViewById(R.id.done).performClick();
        AppRun.idle(200);
        assertTrue(near(Glob.bitmap.getPixel(230, 85), Color.BLUE));
        // A point outside the outline must come out almost fully transparent.
        assertTrue(Color.alpha(Glob.bitmap.getPixel(60, 40)) < 10);
    }
}
