/*
 * Handles toggles on the startup and exit settings screen, chosen by mode. Modes 0 and 1 act only
 * when the button becomes checked, storing startup mode 0 or 1 in DownloadStore; any other mode
 * stores the enabled flag as 1 or 0 on every change. Each case that stores a value shows a short
 * toast.
 */
package app.download;

import android.widget.CompoundButton;
import android.widget.Toast;

import talnoTro.gdm.activities.StartupAndExitFeatures;

public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final StartupAndExitFeatures settingsActivity;
    public final DownloadStore preferences;

    public SettingsCheckListener(StartupAndExitFeatures activity, DownloadStore prefs, int mode) {
        this.mode = mode;
        this.settingsActivity = activity;
        this.preferences = prefs;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        StartupAndExitFeatures activity = this.settingsActivity;
        switch (mode) {
            case 0:
                if (isChecked != false) {
                    DownloadStore.setStartupMode(0);
                    try {
                        // Only mode 0 saves here, and any exception from the save is ignored, so
                        // the toast below appears either way.
                        DownloadStore.save();
                    } catch (java.lang.Exception e) {}
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(activity, "Settings saved, will take effect when you revisit tab manager", 0).show();
                    break;
                }
                break;
            case 1:
                if (isChecked != false) {
                    DownloadStore.setStartupMode(1);
                    Toast.makeText(activity, "Settings saved, will take effect when you revisit tab manager", 0).show();
                }
                break;
            default:
                // Checked stores 1 and unchecked stores 0; this case runs for any mode other than
                // 0 and 1.
                if (isChecked) {
                    DownloadStore.setEnabled(1);
                } else {
                    DownloadStore.setEnabled(0);
                }
                Toast.makeText(activity, "Settings saved", 0).show();
                break;
        }
    }
}
