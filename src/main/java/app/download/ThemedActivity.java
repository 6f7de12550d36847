package app.download;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.appcompat.app.AppCompatActivity;

import talnoTro.gdm.R;

/**
 * Base activity that picks a theme before the superclass creates the window, so every screen opens
 * with the stored theme.
 */
public abstract class ThemedActivity extends AppCompatActivity {

    public ThemedActivity() {
        super();
    }

    /**
     * Called when the activity is being created.
     * It retrieves the theme mode from the database and sets the appropriate theme based on the mode.
     * It also handles power save mode and sets the theme accordingly.
     *
     * @param savedInstanceState The saved instance state Bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Retrieves the theme mode from the database
        DownloadStore.getInstance(this);
        // getInstance must run first so the static getters below have an open database to read
        // from.
        int themeMode = DownloadStore.getThemeMode();

        // Switch case for themeMode
        switch (themeMode) {
            // Modes 0 and 1 use the stored app theme as is; a value outside 1 to 13 sets no theme,
            // and the manifest theme stays.
            case 0:
            case 1:
                switch (DownloadStore.getAppTheme()) {
                    case 1: setTheme(R.style.ThemeDefaultA); break;
                    case 2: setTheme(R.style.ThemeDefaultB); break;
                    case 3: setTheme(R.style.ThemeDefaultC); break;
                    case 4: setTheme(R.style.ThemeDefaultD); break;
                    case 5: setTheme(R.style.ThemeDefaultE); break;
                    case 6: setTheme(R.style.ThemeDefaultF); break;
                    case 7: setTheme(R.style.ThemeDefaultG); break;
                    case 8: setTheme(R.style.ThemeDefaultH); break;
                    case 9: setTheme(R.style.ThemeDefaultI); break;
                    case 10: setTheme(R.style.ThemeDefaultJ); break;
                    case 11: setTheme(R.style.ThemeDefaultK); break;
                    case 12: setTheme(R.style.ThemeDefaultL); break;
                    case 13: setTheme(R.style.ThemeDefaultM); break;
                }
                break;
            // Mode 2 follows the device. Power save mode forces the dark theme, and each branch
            // also writes back dark mode and app theme so later reads agree with the theme shown.
            case 2:
                boolean isBatteryEnabled = ((PowerManager) getSystemService(
                        Context.POWER_SERVICE)).isPowerSaveMode();
                if (isBatteryEnabled) {
                    DownloadStore.setDarkMode(1);
                    DownloadStore.setAppTheme(2);
                    setTheme(R.style.ThemeDefaultB);
                } else {
                    // Follows the system night mode on Android 10 and later
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Retrieves the configuration uiMode
                        int nightMode = getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

                        // Switch case for nightMode
                        switch (nightMode) {
                            case Configuration.UI_MODE_NIGHT_YES:
                                DownloadStore.setDarkMode(1);
                                DownloadStore.setAppTheme(2);
                                setTheme(R.style.ThemeDefaultB);
                                break;
                            // An undefined night mode is treated as light.
                            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                            case Configuration.UI_MODE_NIGHT_NO:
                                DownloadStore.setDarkMode(0);
                                DownloadStore.setAppTheme(1);
                                setTheme(R.style.ThemeDefaultA);
                                break;
                        }
                    } else {
                        // Before Android 10 there is no system night setting to follow, so the
                        // light theme is used.
                        DownloadStore.setDarkMode(0);
                        DownloadStore.setAppTheme(1);
                        setTheme(R.style.ThemeDefaultA);
                    }
                }
                break;
        }
        // Calls the super class's onCreate method
        super.onCreate(savedInstanceState);
    }
}
