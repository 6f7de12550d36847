/*
 * Click handler for the main menu dialog's entries, with the action fixed at construction. Actions
 * 0 to 3 dismiss the dialog, save a theme choice through the static DownloadStore methods and
 * recreate the activity so the theme applies. Actions 1 and 3 also store the dark-theme flag and
 * night mode and set the app-wide AppCompat night mode before recreating. Any other action asks
 * for the notification permission instead.
 */
package app.download;

import android.view.View;

import talnoTro.gdm.activities.MainActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatDialog;

public final class MainMenuClickListener implements View.OnClickListener {

    public final int action;
    public final MainActivity activity;
    public final AlertDialog dialog;

    public MainMenuClickListener(MainActivity activity, AlertDialog dialog, int action) {
        this.action = action;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        AppCompatDialog dialog = this.dialog;
        MainActivity a = this.activity;
        switch (action) {
            case 0:
                int stateCode = MainActivity.stateCode;
                a.getClass();
                dialog.dismiss();
                // Set before recreate() so the activity can tell this restart came from a theme
                // change.
                a.isRecreating = true;
                a.store.getClass();
                // Unlike action 1, this saves only the theme choice and leaves the stored night
                // mode as it was.
                DownloadStore.saveThemeChoice(1);
                a.recreate();
                break;
            case 1:
                stateCode = MainActivity.stateCode;
                a.getClass();
                dialog.dismiss();
                a.isRecreating = true;
                a.store.getClass();
                DownloadStore.saveThemeChoice(1);
                a.store.getClass();
                DownloadStore.saveDarkTheme(1);
                a.store.getClass();
                DownloadStore.saveNightMode(2);
                // Mode 2 is AppCompatDelegate.MODE_NIGHT_YES; setting it before recreate() means
                // the new activity starts in the dark theme.
                AppCompatDelegate.setDefaultNightMode(2);
                a.recreate();
                break;
            case 2:
                stateCode = MainActivity.stateCode;
                a.getClass();
                dialog.dismiss();
                a.isRecreating = true;
                a.store.getClass();
                DownloadStore.saveThemeChoice(0);
                a.recreate();
                break;
            case 3:
                stateCode = MainActivity.stateCode;
                a.getClass();
                dialog.dismiss();
                a.isRecreating = true;
                a.store.getClass();
                DownloadStore.saveThemeChoice(0);
                a.store.getClass();
                DownloadStore.saveDarkTheme(0);
                a.store.getClass();
                DownloadStore.saveNightMode(1);
                // Mode 1 is AppCompatDelegate.MODE_NIGHT_NO, so the recreated activity starts in
                // the light theme.
                AppCompatDelegate.setDefaultNightMode(1);
                a.recreate();
                break;
            default:
                stateCode = MainActivity.stateCode;
                a.getClass();
                dialog.dismiss();
                // POST_NOTIFICATIONS is a runtime permission from API 33 onward, so posting
                // notifications needs this grant there.
                a.permissionHelper.launch("android.permission.POST_NOTIFICATIONS");
                break;
        }
    }
}
