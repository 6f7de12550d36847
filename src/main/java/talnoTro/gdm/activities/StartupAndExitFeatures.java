/*
 * Shows the startup and exit options. It reads the auto-start flag and startup mode from the
 * shared DownloadStore, checks the matching controls, and only then attaches SettingsCheckListener
 * instances numbered 0 to 2, so restoring the values does not fire them.
 */
package talnoTro.gdm.activities;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.google.android.material.switchmaterial.SwitchMaterial;

import talnoTro.gdm.R;

import app.ui.listeners.ClickHandler;

import app.download.ThemedActivity;
import app.download.SettingsCheckListener;
import app.download.DownloadStore;

public class StartupAndExitFeatures extends ThemedActivity {

    /**
     * Startup mode value for the ignore option; the load option uses 1.
     */
    public static final int NONE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_up_and_exit_layout);
        DownloadStore settings= DownloadStore.getInstance(this);

        ImageButton goBack = findViewById(R.id.go_back);
        goBack.setOnClickListener(new ClickHandler(this, 13));

        SwitchMaterial auto_start_downloads= findViewById(R.id.auto_start_downloads);
        auto_start_downloads.setChecked(settings.isAutoStartEnabled());

        RadioButton option_1= findViewById(R.id.startup_action_ignore);
        RadioButton option_2= findViewById(R.id.startup_action_load);

        // A stored mode other than 0 or 1 matches no case, so neither radio button starts checked.
        switch (settings.getStartupMode())
        {
            case NONE:
                option_1.setChecked(true);
                break;
            case 1:
                option_2.setChecked(true);
                break;
        }

        option_1.setOnCheckedChangeListener(new SettingsCheckListener(this, settings, 0));
        option_2.setOnCheckedChangeListener(new SettingsCheckListener(this, settings, 1));
        auto_start_downloads.setOnCheckedChangeListener(new SettingsCheckListener(this, settings, 2));
    }

}
