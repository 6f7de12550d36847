package app.rating;

import android.content.Context;
import android.content.SharedPreferences;

import hotchemi.android.rate.AppRate;

/**
 * State of the rate-the-app prompt, kept by the android-rate library (its preferences file).
 */
public final class AppRater {

    public static SharedPreferences getPrefs(Context context) {
        // The name must match the file the android-rate library writes, otherwise this reads a
        // separate, empty preferences file.
        return context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
    }

    /** Called once the store page was opened or the prompt declined: the prompt is not shown again. */
    public static void openStore(Context context) {
        // This changes only the library's stored flag; it does not dismiss any sheet that is
        // showing.
        AppRate.with(context).setAgreeShowDialog(false);
    }
}
