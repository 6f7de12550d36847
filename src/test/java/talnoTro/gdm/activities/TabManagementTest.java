package talnoTro.gdm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.download.TabViewHolder;
import talnoTro.gdm.R;

/** Job 22: the tab button's sheet opens a new tab; the card's close button closes it again. */
@RunWith(RobolectricTestRunner.class)
public class TabManagementTest {

    @Test
    public void newTabFromTheSheetThenClosingItRestoresCountAndPage() {
        MainActivity main = BrowserTestSupport.start(new Intent(Intent.ACTION_MAIN)).get();
        TabViewHolder first = main.reader.activeTab;
        int count = main.reader.tabs.size();

        first.itemView.findViewById(R.id.toolbarTabButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("newTabSheet");
        sheet.getDialog().findViewById(R.id.newTabSheetOpen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TabViewHolder second = main.reader.activeTab;
        assertEquals(count + 1, main.reader.tabs.size());
        assertNotSame(first, second);

        second.itemView.findViewById(R.id.extraMenuButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, main.reader.tabs.size());
        assertSame(first, main.reader.activeTab);
    }
}
