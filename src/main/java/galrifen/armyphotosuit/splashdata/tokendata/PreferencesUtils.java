/*
 * Wraps one private preferences file in a lazily built singleton, so every caller reads and writes
 * the same string values through the same object.
 */
package galrifen.armyphotosuit.splashdata.tokendata;

import android.content.Context;
import android.content.SharedPreferences;

/** String values kept in the app's preferences file. */
public class PreferencesUtils {

    private static PreferencesUtils instance;
    private final SharedPreferences prefs;

    private PreferencesUtils(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesUtils getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, not the caller's, so the singleton never holds on
            // to an activity.
            instance = new PreferencesUtils(context.getApplicationContext());
        }
        return instance;
    }

    public String getPrefString(String key) {
        // A missing key reads as an empty string, so callers can't tell an unset key from one set
        // to empty.
        return prefs.getString(key, "");
    }

    public void setPrefString(String key, String value) {
        // apply() commits in memory at once and writes to disk in the background, so the next
        // getPrefString already sees the value.
        prefs.edit().putString(key, value).apply();
    }
}
