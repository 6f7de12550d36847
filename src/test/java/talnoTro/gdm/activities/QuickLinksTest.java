package talnoTro.gdm.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import app.download.DownloadStore;
import app.download.TabViewHolder;
import talnoTro.gdm.R;

/** Job 29: a quick link added to the speed dial shows in the tab's grid and is renamed from its long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class QuickLinksTest {

    @Test
    public void addedQuickLinkIsRenamedFromItsMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("urlString", "1")).setup().get();
        TabViewHolder tab = activity.reader.activeTab;
        ContentValues link = new ContentValues();
        link.put("qLItemTitle", "Example");
        link.put("qLItemURL", "https://example.com/");
        link.put("qLVisiblePosition", 1);
        int id = (int) DownloadStore.database.insert("quickLinksTBL", null, link);
        tab.tabAdapter.loadQuickLinks();
        RecyclerView grid = tab.tabList;
        assertEquals(DownloadStore.getQuickLinkIds().size(), grid.getAdapter().getItemCount());

        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        int row = DownloadStore.getQuickLinkIds().indexOf(id);
        grid.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.base_activity).performLongClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ql_p_menu_edit_name_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("editQLNameSheet");
        ((EditText) sheet.requireView().findViewById(R.id.ql_name_edit_text)).setText("Renamed");
        sheet.requireView().findViewById(R.id.btnRename1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Renamed", DownloadStore.getQuickLinkTitle(id));
    }
}
