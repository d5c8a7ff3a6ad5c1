/*
 * Waits for at least one app row rather than all five, idles a further 1000 so icons can arrive,
 * and stops the server even if capture or writing fails.
 */
package galrifen.armyphotosuit;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import galrifen.armyphotosuit.splashdata.activity.MainActivity;
import galrifen.armyphotosuit.splashdata.tokendata.CallAPI;
import galrifen.armyphotosuit.stubs.StoreServer;

/**
 * The README's start command: serves the store stand-in on a free local port, points the app at it,
 * launches MainActivity under Robolectric and writes the screen to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StoreServer server = AppRun.server();
        CallAPI.BASE_URL = "http://127.0.0.1:" + server.start(0) + "/";
        try {
            MainActivity main = AppRun.startApp();
            RecyclerView list = main.findViewById(R.id.grid_More_Apps);
            AppRun.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
            AppRun.idle(1000);
            Bitmap screen = AppRun.capture(main.getWindow().getDecorView());
            // The path is relative to the working directory, and FileOutputStream throws if the
            // target folder does not exist.
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Home screen written to target/home.png");
        } finally {
            server.stop();
        }
    }
}
