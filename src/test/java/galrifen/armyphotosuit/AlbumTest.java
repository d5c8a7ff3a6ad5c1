/*
 * Robolectric tests of the album screen, run against real files in the app's folder on mounted
 * external storage. photos() seeds three JPEGs whose colours are known and one text file, and the
 * helpers read the list rows, open a row's popup menu and snap sampled pixels to pure colours.
 * albumFromHome goes home, then album, then viewer. rowMenu drives rename, details, share and
 * delete on a list the album has already built. Each test builds its own activities, so no state
 * passes between tests except the files each one writes.
 */
package galrifen.armyphotosuit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import galrifen.armyphotosuit.appdata.Activity.FullScreenViewActivity;
import galrifen.armyphotosuit.appdata.Activity.MyAlbumActivity;
import galrifen.armyphotosuit.splashdata.activity.MainActivity;
import galrifen.armyphotosuit.splashdata.tokendata.Glob;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * The same folder the album lists and the editor saves into, named by Glob.app_name.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), Glob.app_name);

    private void photos() throws IOException {
        dir.mkdirs();
        // Names and colours are paired out of order (img1 blue, img3 red, img2 green), so a
        // listing sorted by name puts img2, and so green, at position 1.
        String[] names = {"img1.jpeg", "img3.jpeg", "img2.jpeg"};
        int[] colors = {Color.BLUE, Color.RED, Color.GREEN};
        for (int i = 0; i < 3; i++) {
            Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(new File(dir, names[i]))) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // A non-image file in the folder; the three-name row assertions show the album leaves it
        // out.
        new FileOutputStream(new File(dir, "notes.txt")).close();
    }

    private static String rows(MyAlbumActivity a) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // The adapter fills rows on a later looper pass, so the looper runs before the children
        // are read. Only rows laid out on screen are joined, with single spaces between them.
        AppRun.idle(50);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++)
            s.append(((TextView) rv.getChildAt(i).findViewById(R.id.tvImageName)).getText()).append(' ');
        return s.toString().trim();
    }

    private static int center(Bitmap b) {
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // Integer division snaps each channel to 0 or 255: 200 and above becomes 255, below
        // becomes 0. A JPEG pixel of (253, 3, 1) becomes (255, 0, 0), which equals Color.RED, so
        // compression noise can't fail an exact comparison.
        return Color.rgb(Color.red(c) / 200 * 255, Color.green(c) / 200 * 255, Color.blue(c) / 200 * 255);
    }

    private static View row(MyAlbumActivity a, int i, int id) {
        // The position must already be laid out, since the holder lookup is used without a null
        // check.
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    private static void menu(MyAlbumActivity a, int i, int item) {
        // Clicking the row's layLast view opens its popup. The shadow's stored listener is then
        // called with the chosen item, because the menu is never shown for a real tap.
        row(a, i, R.id.layLast).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
    }

    // Album: home's album button lists the photos newest name first, opens the viewer on one, Back goes home.
    @Test
    public void albumFromHome() throws IOException {
        photos();
        MainActivity main = AppRun.startApp();
        main.findViewById(R.id.imgAlbum).performClick();
        // The album screen isn't started at once, so the looper runs until some activity has been
        // queued.
        AppRun.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        MyAlbumActivity album = AppRun.next(main, MyAlbumActivity.class);
        assertEquals("img3.jpeg img2.jpeg img1.jpeg", rows(album));
        row(album, 1, R.id.imgPhoto).performClick();
        FullScreenViewActivity full = AppRun.next(album, FullScreenViewActivity.class);
        ViewPager pager = full.findViewById(R.id.pager);
        // Row 1 is img2, so the viewer must open at page 1.
        assertEquals(1, pager.getCurrentItem());
        int shown = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View c = pager.getChildAt(i);
            // The page whose left edge equals the pager's scroll is the one on screen; its centre
            // must be img2's green.
            if (c.getLeft() == pager.getScrollX()) shown = center(AppRun.capture(c));
        }
        assertEquals(Color.GREEN, shown);
        album.findViewById(R.id.back).performClick();
        Intent home = shadowOf(album).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Back starts the home screen and finishes the album, not just popping it.
        assertTrue(album.isFinishing());
    }

    // Row menu: rename (empty refused, trimmed + .jpeg, another image's name refused), details, share via FileProvider,
    // delete after confirmation.
    @Test
    public void rowMenu() throws IOException {
        photos();
        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        menu(album, 0, R.id.menu_rename);
        Dialog d = ShadowDialog.getLatestDialog();
        // OK with an empty field sets an error on the field and keeps the dialog open.
        d.findViewById(R.id.ren_ok).performClick();
        EditText et = d.findViewById(R.id.etRename);
        assertNotNull(et.getError());
        assertTrue(d.isShowing());
        // Spaces are trimmed and .jpeg is added, giving trip.jpeg. It stays first because "trip"
        // sorts after "img3" in the newest-name-first order.
        et.setText(" trip ");
        d.findViewById(R.id.ren_ok).performClick();
        assertFalse(d.isShowing());
        assertEquals("trip.jpeg img2.jpeg img1.jpeg", rows(album));
        menu(album, 0, R.id.menu_rename);
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etRename)).setText("img1");
        d.findViewById(R.id.ren_ok).performClick();
        assertEquals("trip.jpeg img2.jpeg img1.jpeg", rows(album));
        menu(album, 1, R.id.menu_details);
        d = ShadowDialog.getLatestDialog();
        File img2 = new File(dir, "img2.jpeg");
        assertEquals("Image Name : img2.jpeg", ((TextView) d.findViewById(R.id.tvImageName)).getText().toString());
        assertEquals("Location : " + img2.getAbsolutePath(), ((TextView) d.findViewById(R.id.tvImagePath)).getText().toString());
        menu(album, 1, R.id.menu_share);
        // Share starts a chooser, and the ACTION_SEND intent travels inside it as EXTRA_INTENT.
        Intent share = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri u = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://galrifen.armyphotosuit.provider", u.getScheme() + "://" + u.getAuthority());
        // Reading through the content resolver proves the provider URI resolves to img2's own
        // bytes.
        assertEquals(Color.GREEN, center(BitmapFactory.decodeStream(album.getContentResolver().openInputStream(u))));
        menu(album, 1, R.id.menu_delete);
        // Picking delete only asks; the file stays until the positive button is pressed.
        assertTrue(img2.exists());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("trip.jpeg img1.jpeg", rows(album));
        assertFalse(img2.exists());
    }

    // An empty album folder shows the empty picture instead of the list.
    @Test
    public void emptyAlbum() {
        // The folder exists but holds no files.
        dir.mkdirs();
        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        assertEquals(View.VISIBLE, album.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.recycler_view).getVisibility());
    }
}
