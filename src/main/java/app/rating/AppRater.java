package app.rating;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * State of the rate-the-app prompt, in the preferences file and keys of the android-rate library.
 */
public final class AppRater {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
    }

    /** Called once the store page was opened or the prompt declined: the prompt is not shown again. */
    public static void openStore(Context context) {
        getPrefs(context).edit().putBoolean("android_rate_is_agree_show_dialog", false).apply();
    }
}
