/*
 * Walks every entry of SettingsActivity through one helper that clicks a view, drains the main
 * looper and returns the next started intent. Entries that open screens are checked by the
 * intent's component, and the rest by the fragment tag, toast or dialog they leave. A second test
 * waits for CreditsActivity to fill its text and looks for the Apache License notice.
 */
package talnoTro.gdm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.download.ui.ClearDataDialogFragment;
import app.download.ui.InfoSheet;
import app.download.ui.ResetToDefaultsSheet;
import talnoTro.gdm.R;

/** Every entry of the settings hub reaches its screen, sheet or intent. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Assigned by the test before click is first used, since click reads it.
     */
    private SettingsActivity activity;

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each call sees only what
     * its own click started; it gives null for entries that only show a sheet.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachEntryOpensItsTarget() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Pairs each view id with the activity class its click must start; the loop compares class
        // names because getComponent returns a ComponentName.
        Object[][] screens = {{R.id.about_gdm, AboutActivity.class}, {R.id.downloads_settings, DownloaderSettingsActivity.class},
                {R.id.start_up_and_exit_settings, StartupAndExitFeatures.class}, {R.id.security_settings, SecurityActivity.class},
                {R.id.manage_search_history, ManageSearchHistory.class}, {R.id.manage_history, ManageHistory.class},
                {R.id.manage_bookmarks, ManageBookmarks.class}, {R.id.manage_home_pages, ManageHomePages.class}};
        for (Object[] screen : screens)
            assertEquals(((Class<?>) screen[1]).getName(), click((Integer) screen[0]).getComponent().getClassName());
        // Share's started intent carries the ACTION_SEND intent inside EXTRA_INTENT, as a chooser
        // does.
        assertEquals(Intent.ACTION_SEND, click(R.id.share_gdm).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        assertEquals(Intent.ACTION_VIEW, click(R.id.user_manual).getAction());
        click(R.id.tips);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tipsSheet") instanceof InfoSheet);
        click(R.id.reset_to_default);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("resetToDefaultsSheet") instanceof ResetToDefaultsSheet);
        click(R.id.clear_records);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("clearRecordsSheet") instanceof ClearDataDialogFragment);
        click(R.id.privacy_consent_dialog);
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
        click(R.id.select_path_for_download);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.search_engines_list));
        click(R.id.go_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void creditsShowTheLicenceNotices() throws Exception {
        CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class).setup().get();
        TextView text = credits.findViewById(R.id.credits_text);
        // The credits text fills in later, so this polls up to 50 rounds of 20 ms, about one
        // second, sleeping real time and idling the main looper each round.
        for (int i = 0; i < 50 && text.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(text.getText().toString().contains("Apache License"));
    }
}
