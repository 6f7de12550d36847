/*
 * Opens SettingsActivity, inserts one search-history row directly, and taps the clear-records
 * entry so that ClearDataDialogFragment is shown. It then taps the sheet's clear button, waits for
 * the sheet's executor and checks that searchItems finds nothing and that the progress and done
 * views are visible.
 */
package app.download.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.download.DownloadStore;
import talnoTro.gdm.R;
import talnoTro.gdm.activities.SettingsActivity;

/** The clear sheet of Settings empties the search history. */
@RunWith(RobolectricTestRunner.class)
public class ClearDataThreadTest {

    @Test
    public void clearingSearchHistoryEmptiesIt() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ContentValues query = new ContentValues();
        query.put("sItemTitle", "robolectric");
        DownloadStore.database.insert("searchItemTBL", null, query);
        activity.findViewById(R.id.clear_records).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is looked up by tag only after idling, because showing it commits a fragment
        // transaction through the main looper.
        ClearDataDialogFragment sheet = (ClearDataDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("clearRecordsSheet");

        View root = sheet.requireView();
        root.findViewById(R.id.clearButton).performClick();
        // Shutting the executor down after the click lets awaitTermination wait for the queued
        // clear to finish; anything submitted to it later would be rejected.
        sheet.executor.shutdown();
        sheet.executor.awaitTermination(10, TimeUnit.SECONDS);
        // Idling again runs the view updates the background work posted back, which the visibility
        // checks depend on.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, DownloadStore.searchItems("").size());
        assertEquals(View.VISIBLE, root.findViewById(R.id.updatingLayout_1).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.completedMsg).getVisibility());
    }
}
