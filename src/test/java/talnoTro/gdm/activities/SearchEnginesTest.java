/*
 * Exercises the search-engine sheet opened from SettingsActivity. The first test feeds the add
 * dialog bad input, adds a valid engine, selects it by its radio button, and follows that choice
 * through freshly built SettingsActivity instances and a reset. The second test picks an engine in
 * Settings while a MainActivity is running and checks that a typed query loads through it. Each
 * rebuilt activity starts from DownloadStore, so a value it shows was stored and not only drawn.
 */
package talnoTro.gdm.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.download.DownloadStore;
import talnoTro.gdm.R;
import talnoTro.gdm.classes.CustomEditText;

/**
 * In the search-engine sheet (opened from Settings) an engine without a URL, or with the URL
 * of one already there, is refused; a new one is added and, chosen, becomes the default, which
 * Settings' engine row shows when it opens again, until Reset brings back Google.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchEnginesTest {

    @Test
    public void refusesInvalidEngineAndMakesNewOneDefault() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.select_path_for_download).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.search_engines_list);
        // Later counts are compared against this baseline, so they hold whatever engines exist at
        // start.
        int engines = list.getAdapter().getItemCount();

        // An empty URL must show the invalid marker instead of adding an engine.
        Dialog add = openAddDialog(sheet, "Example", "");
        add.findViewById(R.id.add_button).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.invalid).getVisibility());
        // Reusing the first stored engine's URL makes a duplicate, which must also leave the count
        // unchanged.
        String google = (String) DownloadStore.getSearchEngine(DownloadStore.getSearchEngineIds().get(0)).url;
        ((EditText) add.findViewById(R.id.textInputEditText2)).setText(google);
        add.findViewById(R.id.add_button).performClick();
        assertEquals(engines, list.getAdapter().getItemCount());

        // Each openAddDialog call opens a fresh dialog, so the refused one above is not reused.
        openAddDialog(sheet, "Example", "https://example.com/search?q=").findViewById(R.id.add_button).performClick();
        assertEquals(engines + 1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The new engine sits at index engines, the end of the zero-based list: with three engines
        // before, it is row 3.
        list.findViewHolderForAdapterPosition(engines).itemView.findViewById(R.id.radio_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://example.com/search?q=", DownloadStore.getSettings().d);
        assertEquals("Example", ((TextView) activity.findViewById(R.id.path_to_save_files)).getText().toString());
        // A newly built activity only knows what was stored, so it showing Example proves the
        // choice persisted.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Example", ((TextView) reopened.findViewById(R.id.path_to_save_files)).getText().toString());

        reopened.findViewById(R.id.reset_to_default).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) reopened.getSupportFragmentManager().findFragmentByTag("resetToDefaultsSheet")).getDialog().findViewById(R.id.reset_confirm_btn).performClick();
        SettingsActivity afterReset = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Google", ((TextView) afterReset.findViewById(R.id.path_to_save_files)).getText().toString());
    }

    @Test
    public void engineChosenInSettingsIsUsedByTheRunningBrowser() {
        MainActivity main = BrowserTestSupport.start(new Intent(Intent.ACTION_MAIN)).get();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.select_path_for_download).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.search_engines_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Row 1 is the second stored engine, whose URL the final assertion reads back by the same
        // index.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.radio_button).performClick();

        // Focusing the URL field brings up a dialog with the search input, taken here as the
        // latest dialog.
        main.reader.activeTab.urlEditText.requestFocus();
        CustomEditText input = ShadowDialog.getLatestDialog().findViewById(R.id.searchInput);
        input.setText("tall ships");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        String engine = (String) DownloadStore.getSearchEngine(DownloadStore.getSearchEngineIds().get(1)).url;
        // The query is appended to the engine URL with its space encoded: "tall ships" becomes
        // tall%20ships.
        assertEquals(engine + "tall%20ships", BrowserTestSupport.lastLoaded(main));
    }

    /**
     * Opens the add dialog from the sheet and fills both fields without pressing add, so the
     * caller decides when to submit and can inspect the same dialog afterwards.
     */
    private static Dialog openAddDialog(Dialog sheet, String name, String url) {
        sheet.findViewById(R.id.se_add_engine_btn).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.searchName)).setText(name);
        ((EditText) add.findViewById(R.id.textInputEditText2)).setText(url);
        return add;
    }
}
