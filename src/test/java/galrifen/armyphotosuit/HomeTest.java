/*
 * Drives MainActivity under Robolectric against a local HTTP server and checks the home list of
 * apps, the answer it keeps in shared preferences, and the album button. serve writes the static
 * CallAPI.BASE_URL, so it has to run before startApp for the app's request to reach this server.
 * Each test stops its server in a finally block. The kept answer is two preference strings: the
 * JSON in splash1_json and its fetch time in time_of_get_app_splash, written in the TIME pattern.
 * Tests read both back through pref to tell whether the app used the kept answer or fetched again.
 */
package galrifen.armyphotosuit;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import galrifen.armyphotosuit.appdata.Activity.MyAlbumActivity;
import galrifen.armyphotosuit.splashdata.activity.MainActivity;
import galrifen.armyphotosuit.splashdata.activity.MoreActivity;
import galrifen.armyphotosuit.splashdata.fbloader.SimpleArcDialog;
import galrifen.armyphotosuit.splashdata.fragment.Homefragment;
import galrifen.armyphotosuit.splashdata.tokendata.CallAPI;
import galrifen.armyphotosuit.splashdata.tokendata.Glob;
import galrifen.armyphotosuit.splashdata.tokendata.PreferencesUtils;
import galrifen.armyphotosuit.stubs.StoreServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h800dp")
public class HomeTest {
    /**
     * The server's answer holds more apps (keptAnswerUsedWithinSixHours finds a sixth), yet the
     * list must show only these five, in this order.
     */
    private static final String[] NAMES = {"Sample App One", "Sample App Two", "Sample App Three", "Sample App Four", "Sample App Five"};

    /**
     * start is given 0 and its result is used as the port in the URL. BASE_URL is static, so it
     * stays pointed here until another test overwrites it.
     */
    private static StoreServer serve() {
        StoreServer s = AppRun.server();
        CallAPI.BASE_URL = "http://127.0.0.1:" + s.start(0) + "/";
        return s;
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.grid_More_Apps);
    }

    /**
     * i counts laid-out children, not adapter positions. assertNames first checks that every item
     * has a child, so the two orders agree there.
     */
    private static String name(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString();
    }

    /**
     * Comparing both the adapter count and the child count means items that exist but were never
     * laid out fail here, rather than as a null child inside name.
     */
    private static void assertNames(RecyclerView list, String... names) {
        assertEquals(names.length, list.getAdapter().getItemCount());
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) assertEquals(names[i], name(list, i));
    }

    /**
     * Ten rounds of AppRun.idle(20) and a real 30 ms sleep, so background request threads get
     * wall-clock time between idles. Tests use this where there is no condition to wait for, such
     * as an answer that must leave the list empty.
     */
    private static void settle() {
        for (int i = 0; i < 10; i++) {
            AppRun.idle(20);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // settle declares no checked exceptions, so an interruption is rethrown unchecked
                // and fails the test.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The intent must carry ACTION_VIEW with exactly this link as its data string.
     */
    private static void assertView(String link, Intent i) {
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(link, i.getDataString());
    }

    private static PreferencesUtils pref() {
        return PreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * keep writes ages in this pattern, and keptAnswerUsedWithinSixHours parses the app's stored
     * time with it, so both sides must use this day-first layout.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

    /**
     * Stores a kept answer dated ageMillis ago. For example, 359 * 60_000 gives a time 5 h 59 min
     * back, just inside six hours; 361 * 60_000 gives 6 h 1 min, just past it.
     */
    private static void keep(String json, long ageMillis) {
        pref().setPrefString("splash1_json", json);
        pref().setPrefString("time_of_get_app_splash", TIME.format(new Date(System.currentTimeMillis() - ageMillis)));
    }

    // Start and home list: buttons shown, five first apps from the server with icons, taps open links, kept answer used offline, overflow links.
    @Test
    public void startShowsAppsFromServer() {
        // With nothing kept and both links null, the MoreActivity links checked at the end can
        // only have been set by this run's fetch.
        AppRun.clearKeptApps();
        Glob.Acc_link = Glob.Privacy_link = null;
        StoreServer server = serve();
        try {
            MainActivity main = AppRun.startApp();
            for (int id : new int[]{R.id.imgCamera, R.id.imgGallery, R.id.imgAlbum})
                assertTrue(main.findViewById(id).isShown());
            assertNotNull(AppRun.home(main));
            RecyclerView list = list(main);
            // The list fills after the answer arrives. Waiting for all five children first keeps
            // assertNames from reading a row that is not yet laid out.
            AppRun.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 5);
            assertNames(list, NAMES);
            for (int i = 0; i < 5; i++) {
                // Icons arrive after the rows, so each is awaited on its own. Row i must match
                // iconN.png with N = i + 1, e.g. row 0 against icon1.png, pixel for pixel.
                ImageView icon = list.getChildAt(i).findViewById(R.id.imgIcon);
                AppRun.waitFor(() -> icon.getDrawable() != null);
                assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(
                        System.getProperty("store.data", "stubs/server/data") + "/images/icon" + (i + 1) + ".png")));
            }
            // Row 2 is Sample App Three and must open its store link.
            list.getChildAt(2).performClick();
            assertView("https://store.example/apps/sample-three", shadowOf(main).getNextStartedActivity());
        } finally {
            server.stop();
        }
        // The server is already stopped here, so these names can only come from the answer kept
        // during the first start.
        MainActivity again = AppRun.startApp();
        AppRun.idle(50);
        assertNames(list(again), NAMES);
        // The overflow opens MoreActivity, whose privacy and account links were set from the
        // fetched answer.
        again.findViewById(R.id.overflow).performClick();
        MoreActivity more = AppRun.next(again, MoreActivity.class);
        more.findViewById(R.id.privacy).performClick();
        assertView("https://store.example/privacy", shadowOf(more).getNextStartedActivity());
        more.findViewById(R.id.account).performClick();
        assertView("https://store.example/account", shadowOf(more).getNextStartedActivity());
    }

    // Kept answer: used while younger than 6 hours even with the server up, refetched and replaced once older.
    @Test
    public void keptAnswerUsedWithinSixHours() throws Exception {
        StoreServer server = serve();
        try {
            String kept = "{\"data\":[{\"application_name\":\"Kept\",\"application_link\":\"https://k\",\"icon\":\"icon6.png\"}]}";
            // One minute short of six hours, the kept answer must be shown even though the server
            // is up. An unchanged splash1_json shows nothing new was stored.
            keep(kept, 359 * 60_000L);
            MainActivity main = AppRun.startApp();
            settle();
            assertNames(list(main), "Kept");
            assertEquals(kept, pref().getPrefString("splash1_json"));

            // The same answer, one minute past six hours, must be fetched again. The list becomes
            // the server's five, and splash1_json is replaced by the full answer, which includes
            // the sixth app.
            keep(kept, 361 * 60_000L);
            RecyclerView list = list(AppRun.startApp());
            AppRun.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 5);
            assertNames(list, NAMES);
            assertTrue(pref().getPrefString("splash1_json").contains("Sample App Six"));
            // The stored fetch time must be renewed: parsed back with TIME, it has to fall within
            // the last minute.
            assertTrue(System.currentTimeMillis() - TIME.parse(pref().getPrefString("time_of_get_app_splash")).getTime() < 60_000);
        } finally {
            server.stop();
        }
    }

    // Errors: unknown app id or a stopped server with nothing kept leave the list empty without a crash.
    @Test
    public void noAnswerLeavesListEmpty() {
        StoreServer server = serve();
        // Glob.AppID is static and answerAfterLeavingHome builds its file name from it, so the
        // finally block puts it back.
        String id = Glob.AppID;
        try {
            AppRun.clearKeptApps();
            // The server has no data for this id, so no adapter may be set and nothing may be
            // kept.
            Glob.AppID = "unknown.app";
            MainActivity main = AppRun.startApp();
            settle();
            assertNull(list(main).getAdapter());
            assertEquals("", pref().getPrefString("splash1_json"));
        } finally {
            Glob.AppID = id;
            server.stop();
        }
        // Now the server is down and the failed run kept nothing, so the list must stay without
        // adapter or rows.
        MainActivity main = AppRun.startApp();
        settle();
        assertNull(list(main).getAdapter());
        assertEquals(0, list(main).getChildCount());
    }

    // Leaving the home screen before the store answers: the late answer is kept and its thread ends without a crash.
    @Test
    public void answerAfterLeavingHome() throws Exception {
        AppRun.clearKeptApps();
        // asked opens once a request reaches the handler; answer holds the reply back until the
        // activity has been destroyed.
        CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
        // The reply is the same file the store data folder holds for this app id. It is read up
        // front so the handler only writes bytes.
        byte[] json = Files.readAllBytes(new File(System.getProperty("store.data", "stubs/server/data"), "apps/" + Glob.AppID + ".json").toPath());
        HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        held.createContext("/", ex -> {
            asked.countDown();
            try {
                // Waits at most ten seconds, then answers anyway, so the server thread cannot hang
                // if the test fails early.
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ex.sendResponseHeaders(200, json.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(json);
            }
        });
        held.start();
        // Points the app at this held server instead of using serve.
        CallAPI.BASE_URL = "http://127.0.0.1:" + held.getAddress().getPort() + "/";
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on any thread, the app's request thread included, are collected so
        // they can fail the test. The previous handler comes back in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            AppRun.freshStorage();
            // The whole lifecycle runs down to destroy before any reply is sent, so the answer
            // lands after the home fragment is gone.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            assertTrue(asked.await(10, TimeUnit.SECONDS));
            List<Thread> workers = new ArrayList<>();
            // Finds threads whose stacks run code of Homefragment or its inner classes (class
            // names starting with its name); these are the request threads still waiting. At least
            // one must exist, or the test would prove nothing.
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
                for (StackTraceElement f : t.getValue())
                    if (f.getClassName().startsWith(Homefragment.class.getName())) workers.add(t.getKey());
            assertFalse(workers.isEmpty());
            // The reply is released only once the workers are known. Each is then joined for up to
            // ten seconds, so their handling of the late answer ends before the checks.
            answer.countDown();
            for (Thread t : workers) t.join(10_000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            held.stop(0);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
        // The answer that came after the screen closed must still have been stored.
        assertTrue(pref().getPrefString("splash1_json").contains("Sample App One"));
    }

    // Album button: loader dialog shows, then after the ad error it closes and MyAlbumActivity opens.
    @Test
    public void albumShowsLoaderThenOpensAlbum() {
        AppRun.clearKeptApps();
        MainActivity main = AppRun.startApp();
        main.findViewById(R.id.imgAlbum).performClick();
        // Runs main-looper tasks one at a time, at most 20, and stops as soon as a dialog exists,
        // so the dialog is checked before a later task could close it.
        for (int i = 0; i < 20 && ShadowDialog.getLatestDialog() == null; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        SimpleArcDialog d = (SimpleArcDialog) ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        // No activity may start while the loader is showing.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Idling lets the ad's queued error answer run. After it, the dialog must be closed and
        // MyAlbumActivity started.
        AppRun.idle(50);
        assertFalse(d.isShowing());
        assertEquals(MyAlbumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
