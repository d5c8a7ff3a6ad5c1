/*
 * Keeps one process-wide list of image paths that listAllImages appends to.
 */
package galrifen.armyphotosuit.appdata.View;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/** Holds the album's image paths. */
public class Utils {

    public static ArrayList<String> ImageGallery = new ArrayList<>();
    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    /** Adds the paths of the JPEG files directly in dir, named as the editor saves them (rename handles these). */
    public static void listAllImages(File dir) {
        // Only dir itself is scanned, not its subfolders. The list is never cleared, so a second
        // call adds the same paths again. listFiles gives null when dir is not a readable
        // directory.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".jpeg")) {
                ImageGallery.add(file.getAbsolutePath());
            }
        }
    }
}
