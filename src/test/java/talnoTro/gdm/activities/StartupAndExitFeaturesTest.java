/*
 * Sets the start-up radio and the auto-start switch on StartupAndExitFeatures and checks
 * DownloadStore at once. It then builds a second instance to confirm it shows what the first
 * stored. Finally it changes the radio again and leaves through the back button.
 */
package talnoTro.gdm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.download.DownloadStore;
import talnoTro.gdm.R;

/** The start-up and auto-start choices are stored and shown again on the next visit. */
@RunWith(RobolectricTestRunner.class)
public class StartupAndExitFeaturesTest {

    @Test
    public void startupChoiceIsStoredAndReadBack() {
        StartupAndExitFeatures screen = Robolectric.buildActivity(StartupAndExitFeatures.class).setup().get();
        ((RadioButton) screen.findViewById(R.id.startup_action_ignore)).setChecked(true);
        assertEquals(0, DownloadStore.getInstance(screen).getStartupMode());
        ((CompoundButton) screen.findViewById(R.id.auto_start_downloads)).setChecked(false);
        assertFalse(DownloadStore.getInstance(screen).isAutoStartEnabled());

        // A new instance starts from the store only, so its checked states prove both values
        // persisted.
        StartupAndExitFeatures again = Robolectric.buildActivity(StartupAndExitFeatures.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.startup_action_ignore)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.auto_start_downloads)).isChecked());
        ((RadioButton) again.findViewById(R.id.startup_action_load)).setChecked(true);
        assertEquals(1, DownloadStore.getInstance(again).getStartupMode());
        again.findViewById(R.id.go_back).performClick();
        assertTrue(again.isFinishing());
    }
}
