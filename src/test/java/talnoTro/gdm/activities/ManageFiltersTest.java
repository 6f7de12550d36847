/*
 * Opens the host sheet of ManageFilters from its add button and submits two URLs. A bare scheme
 * with no host shows the error text and adds nothing. A full URL is stored, and its list row shows
 * only the host name, without scheme or path.
 */
package talnoTro.gdm.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.gdm.core.dialog.HostDialog;
import talnoTro.gdm.R;

/** A host added through the host sheet is stored and listed; an entry without a host is refused. */
@RunWith(RobolectricTestRunner.class)
public class ManageFiltersTest {

    @Test
    public void addedHostIsListedAndEmptyHostRefused() {
        ManageFilters activity = Robolectric.buildActivity(ManageFilters.class).setup().get();
        activity.findViewById(R.id.fabAddFilter).performClick();
        // Showing the sheet goes through a fragment transaction, so the looper must run before the
        // fragment can be found by its tag and its view read.
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ((HostDialog) activity.getSupportFragmentManager().findFragmentByTag("hostDialog")).requireView();
        EditText url = sheet.findViewById(R.id.seURLeT);

        url.setText("https://");
        sheet.findViewById(R.id.addBtn).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.errorTV).getVisibility());
        assertEquals(0, activity.hostAdapter.getItemCount());

        url.setText("https://ads.example.com/banner.js");
        sheet.findViewById(R.id.addBtn).performClick();
        RecyclerView list = activity.findViewById(R.id.searchEnginesRV);
        // Layout is forced so the RecyclerView creates the child views that getChildCount and
        // getChildAt read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(1, list.getChildCount());
        assertEquals("ads.example.com", ((TextView) list.getChildAt(0).findViewById(R.id.seTitleTV)).getText().toString());
    }
}
