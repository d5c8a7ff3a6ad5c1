/*
 * Test-side harness that starts the app the way a user would and moves it forward. startApp mounts
 * fresh storage, grants permissions and builds the launcher. next() follows the intent a screen
 * just started and builds the target with that intent. idle() and waitFor() advance the paused
 * main looper; waitFor also sleeps for real so that background threads can post their results.
 * touch, stroke and capture feed touch events to views and read back what the views draw.
 */
package galrifen.armyphotosuit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import galrifen.armyphotosuit.splashdata.activity.MainActivity;
import galrifen.armyphotosuit.splashdata.fragment.Homefragment;
import galrifen.armyphotosuit.splashdata.tokendata.PreferencesUtils;
import galrifen.armyphotosuit.stubs.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts screens the way the app chains them, and drives touches and the main looper. */
final class AppRun {
    private AppRun() {
    }

    static StoreServer server() {
        // The server's data folder comes from the store.data system property, with a relative
        // default.
        return new StoreServer(new File(System.getProperty("store.data", "stubs/server/data")));
    }

    /**
     * External storage mounted, as on a device, in this test's own temporary folder: FileProvider keeps
     * the folders of the first test that used it, so they are dropped.
     */
    static void freshStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test at once instead of leaving old provider
            // roots in place.
            throw new AssertionError(e);
        }
    }

    /** Starts the app at its launcher, with the permissions granted and mounted storage. */
    static MainActivity startApp() {
        freshStorage();
        // Granted before the launcher is built, so the app never stops at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void clearKeptApps() {
        PreferencesUtils p = PreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        // Both keys then read as if never set, because getPrefString returns the same empty string
        // for a missing key.
        p.setPrefString("splash1_json", "");
        p.setPrefString("time_of_get_app_splash", "");
    }

    static Homefragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Homefragment) return (Homefragment) f;
        }
        // Fails when no Homefragment is attached, for example when it is called before setup.
        throw new AssertionError("no Homefragment");
    }

    static void idle(long millis) {
        // Moves the paused looper's clock forward and runs every task due in that time, delayed
        // posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    static void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds, each with 20 ms of looper time and a 25 ms real sleep, so the wait
        // gives up after about 5 s of wall time. The real sleep is what lets background threads
        // finish and post.
        for (int i = 0; i < 200; i++) {
            idle(20);
            if (condition.getAsBoolean()) return;
            SystemClock.sleep(0);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    /** The next screen that {@code from} started, checked by class, started and shown. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is checked before building, so a wrong screen fails here instead of deep
        // inside setup.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The started intent is passed through, so its extras and data reach the new screen.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle(50);
        return a;
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // One pointer at view-local coordinates, with the same down time and event time, and no
        // meta state.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // Events come from a pool, so each one is handed back once it has been dispatched.
        e.recycle();
    }

    /** A finger stroke through the points (x0, y0, x1, y1, ...). */
    static void stroke(View v, float... xy) {
        // At least one (x, y) pair is needed. A single pair gives DOWN then UP at the same point
        // with no MOVE.
        touch(v, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) touch(v, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        touch(v, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    static Bitmap capture(View v) {
        // Draws the view at its laid-out size; a view with zero width or height makes createBitmap
        // throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }
}
