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

    /** Adds the paths of the image files directly in dir. */
    public static void listAllImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpeg") || name.endsWith(".jpg") || name.endsWith(".png"))) {
                ImageGallery.add(file.getAbsolutePath());
            }
        }
    }
}
