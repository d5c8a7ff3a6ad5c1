/*
 * Static fields that screens read and write in place of intent extras; nothing resets them, so
 * each value lasts until some screen overwrites it.
 */
package galrifen.armyphotosuit.splashdata.tokendata;

import android.graphics.Bitmap;

/** Values shared between screens. */
public class Glob {
    public static Bitmap bitmap;
    public static int exitdata;
    public static String Acc_link, Privacy_link, _url;
    public static String AppID = "galrifen.armyphotosuit";
    // Same as R.string.app_name: the album folder is named by both.
    public static String app_name = "Suit Photo Editor";
    public static String App_link = "https://store.example/apps/" + AppID;
}
