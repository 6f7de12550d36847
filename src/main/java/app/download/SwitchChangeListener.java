/*
 * Responds to a theme switch in the theme picker being turned on, with the mode fixed at
 * construction choosing the direction. Mode 0 sets theme mode 1 and recreates the activity when
 * the store reports a custom theme, and otherwise shows a non-cancelable confirmation dialog. Any
 * other mode does the reverse: it shows its dialog when a custom theme is set and otherwise sets
 * theme mode 0 and recreates. Turning a switch off does nothing, and the dialog buttons pass codes
 * 0 to 3 to MainMenuClickListener.
 */
package app.download;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import talnoTro.gdm.activities.MainActivity;

import app.download.ui.ThemePickerSheet;

public final class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final MainActivity activity;
    public final ThemePickerSheet settings;
    public final int mode;

    public SwitchChangeListener(MainActivity mainActivity, ThemePickerSheet settings, int param) {
        this.mode = param;
        this.activity = mainActivity;
        this.settings = settings;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        ThemePickerSheet settings = this.settings;
        MainActivity activity = this.activity;
        final int currentTheme = this.mode;

        if (currentTheme == 0) {
            int label = MainActivity.sharedValue;
            activity.getClass();

            // Only a switch turned on acts, and settings.onThemeSelected runs first in both modes.
            if (isChecked) {
                settings.onThemeSelected();
                DownloadStore db = activity.store;
                db.getClass();

                if (DownloadStore.isCustomTheme()) {
                    // pendingRecreate is set before setThemeMode and recreate, so it is already
                    // true when the activity is rebuilt.
                    activity.pendingRecreate = true;

                    db = activity.store;
                    db.getClass();
                    DownloadStore.setThemeMode(1);

                    activity.recreate();
                } else {
                    try {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                        LayoutInflater inflater = activity.getLayoutInflater();
                        View dialogView = inflater.inflate(
                                2131427480,
                                activity.coordinatorLayout,
                                false
                        );
                        builder.setView(dialogView);
                        // The dialog is created before the buttons are wired because each
                        // MainMenuClickListener needs it.
                        AlertDialog dialog = builder.create();

                        View okButton = (MaterialButton) dialogView.findViewById(2131231265);
                        View cancelButton = (MaterialButton) dialogView.findViewById(2131231669);

                        okButton.setOnClickListener(
                                new MainMenuClickListener(activity, dialog, 0)
                        );

                        cancelButton.setOnClickListener(
                                new MainMenuClickListener(activity, dialog, 1)
                        );

                        // Touching outside and pressing back are both disabled, so only the two
                        // buttons are left to act on the dialog.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    } catch (Exception ignored) {
                    }
                }
            }
        } else {
            int label = MainActivity.sharedValue;
            activity.getClass();

            if (isChecked) {
                settings.onThemeSelected();
                DownloadStore db = activity.store;
                db.getClass();

                // The condition is the reverse of mode 0: here a custom theme leads to the dialog,
                // and its absence switches directly.
                if (DownloadStore.isCustomTheme()) {
                    try {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                        LayoutInflater inflater = activity.getLayoutInflater();
                        View dialogView = inflater.inflate(
                                2131427492,
                                activity.coordinatorLayout,
                                false
                        );
                        builder.setView(dialogView);
                        AlertDialog dialog = builder.create();

                        View okButton = (MaterialButton) dialogView.findViewById(2131231265);
                        View cancelButton = (MaterialButton) dialogView.findViewById(2131231669);

                        okButton.setOnClickListener(
                                new MainMenuClickListener(activity, dialog, 2)
                        );

                        cancelButton.setOnClickListener(
                                new MainMenuClickListener(activity, dialog, 3)
                        );

                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    } catch (Exception ignored) {
                    }
                } else {
                    activity.pendingRecreate = true;
                    db = activity.store;
                    db.getClass();
                    DownloadStore.setThemeMode(0);
                    activity.recreate();
                }
            }
        }
    }
}
