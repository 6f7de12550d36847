package talnoTro.gdm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.download.DownloadStore;
import app.download.TabViewHolder;
import talnoTro.gdm.R;
import talnoTro.gdm.classes.CustomEditText;

/** The URL bar opens the search screen; Go opens what was typed. */
@RunWith(RobolectricTestRunner.class)
public class BrowserUrlInputTest {

    private static CustomEditText openSearchScreen(TabViewHolder tab) {
        tab.urlEditText.requestFocus();
        // Focus alone must show the dialog; the latest dialog is taken to be the search screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.searchInput);
    }

    @Test
    public void typedUrlLoadsOnGoAndIsKeptInHistoryWhenTheLoadFinishes() {
        MainActivity main = BrowserTestSupport.start(new Intent(Intent.ACTION_MAIN)).get();
        TabViewHolder tab = main.reader.activeTab;
        CustomEditText input = openSearchScreen(tab);
        input.setText("example.com/page");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);

        WebView webView = tab.webView;
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());
        // Pressing Go records nothing; the history entry waits for the finished load.
        assertTrue(DownloadStore.getHistoryIds().isEmpty());
        // Robolectric's WebView loads no page, so the test calls the client's callback itself.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://example.com/page");
        ArrayList<Integer> ids = DownloadStore.getHistoryIds();
        assertEquals(1, ids.size());
        assertEquals("https://example.com/page", DownloadStore.getHistoryEntry(ids.get(0)).url);
    }

    @Test
    public void goWithEmptyInputLoadsNothingAndKeepsTheSearchScreen() {
        MainActivity main = BrowserTestSupport.start(new Intent(Intent.ACTION_MAIN)).get();
        TabViewHolder tab = main.reader.activeTab;
        CustomEditText input = openSearchScreen(tab);
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        // Null means loadUrl was never called.
        assertNull(shadowOf(tab.webView).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
