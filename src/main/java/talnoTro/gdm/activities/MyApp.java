/*
 * At startup, sets the app-wide night mode from the theme mode stored in DownloadStore.
 */
package talnoTro.gdm.activities;

import android.app.Application;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import app.download.DownloadStore;

public class MyApp extends Application{
    @Override
    public final void onCreate(){
        super.onCreate();

        // Gets the store with the application context before the static theme read below; getClass
        // only discards the instance.
        DownloadStore.getInstance(this).getClass();

        // Apply the stored theme mode as the default night mode
        int themeMode = DownloadStore.getThemeMode();
        // Mode 0 selects light, 1 dark, and 2 follows the system on API 29 and up or battery saver
        // below it; other values leave the default untouched.
        if (themeMode != 0) {
            if (themeMode != 1) {
                if ( themeMode == 2 ) {
                    AppCompatDelegate.setDefaultNightMode(Build.VERSION.SDK_INT >= 29 ? -1 : 3);
                }
            }
            else AppCompatDelegate.setDefaultNightMode(2);
        }
        else AppCompatDelegate.setDefaultNightMode(1);
    }
}
