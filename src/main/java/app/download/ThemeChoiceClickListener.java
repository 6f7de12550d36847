/*
 * Handles clicks in the theme choice dialog. Each mode dismisses the dialog, sets AppCompat's
 * default night mode to MODE_NIGHT_NO or MODE_NIGHT_YES, and recreates the adapter's activity so
 * the mode takes effect. Modes 1 and 3 also save the choice through DownloadStore.setAppTheme
 * before switching; modes 0 and 2 switch without saving.
 */
package app.download;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

public final class ThemeChoiceClickListener implements View.OnClickListener {

    public final int mode;
    public final HistoryViewHolder owner;
    public final AlertDialog dialog;

    public ThemeChoiceClickListener(HistoryViewHolder owner, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                HistoryViewHolder manager0 = owner;
                manager0.getClass();
                dialog.dismiss();

                // Modes 0 and 1 pass 1 and modes 2 and 3 pass 2 to setDefaultNightMode; modes 1 and 3 also
                // store a theme value of 0 or 1 first.
                AppCompatDelegate.setDefaultNightMode(1);
                // recreate rebuilds the activity so its views are inflated again under the new
                // night mode.
                manager0.parent.activity.recreate();
                break;
            case 1:
                HistoryViewHolder manager1 = owner;
                manager1.getClass();
                dialog.dismiss();

                ThemeAdapter adapter = manager1.parent;
                adapter.database.getClass();
                // The value is saved before recreate, so it is already stored when the new
                // activity instance starts.
                DownloadStore.setAppTheme(0);

                AppCompatDelegate.setDefaultNightMode(1);
                adapter.activity.recreate();
                break;
            case 2:
                HistoryViewHolder manager2 = owner;
                manager2.getClass();
                dialog.dismiss();

                AppCompatDelegate.setDefaultNightMode(2);
                manager2.parent.activity.recreate();
                break;
            default:
                HistoryViewHolder manager3 = owner;
                manager3.getClass();
                dialog.dismiss();

                ThemeAdapter adapter2 = manager3.parent;
                adapter2.database.getClass();
                DownloadStore.setAppTheme(1);

                AppCompatDelegate.setDefaultNightMode(2);
                adapter2.activity.recreate();
                break;
        }
    }
}
