/*
 * Robolectric tests that open a page through an ACTION_VIEW intent, mark it as finished loading,
 * then drive the quick menu or the tab's info button and check what reaches the WebView, the
 * started activity or the clipboard. A shadow WebView keeps the find text, find listener and step
 * direction in static fields, so tests can read what the page was asked to do and feed match
 * results back. Each test calls openPage first so the active tab holds a loaded page.
 */
package talnoTro.gdm.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import app.download.TabViewHolder;
import talnoTro.gdm.R;
import talnoTro.gdm.classes.CustomEditText;

/** Find in page searches the typed text in the page; share sends the page's URL. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageToolsTest.FindingWebView.class)
public class PageToolsTest {

    /** Records what the page is asked to find (the stock shadow ignores findAllAsync). */
    @Implements(WebView.class)
    public static class FindingWebView extends ShadowWebView {
        /**
         * Static so a test can read it without holding a reference to the shadow instance.
         */
        static String lastFind;
        /**
         * Kept so the test can report match counts back to the code under test, as the real page
         * engine would.
         */
        static WebView.FindListener findListener;
        static Boolean lastForward;

        @Implementation
        protected void findAllAsync(String find) {
            lastFind = find;
        }

        @Implementation
        protected void setFindListener(WebView.FindListener listener) {
            findListener = listener;
        }

        @Implementation
        protected void findNext(boolean forward) {
            lastForward = forward;
        }
    }

    static MainActivity openPage(String url) {
        MainActivity main = BrowserTestSupport.start(new Intent(Intent.ACTION_VIEW, Uri.parse(url))).get();
        WebView webView = main.reader.activeTab.webView;
        // The shadow never loads the page, so onPageFinished is fired by hand to let the tab treat
        // the URL as loaded before menu actions use it.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        return main;
    }

    @Test
    public void findInPageSearchesTheTypedText() {
        MainActivity main = openPage("https://example.org/a");
        MenuSheetsTest.quickMenu(main, 1).findViewById(R.id.action_findinpage).performClick();
        TabViewHolder tab = main.reader.activeTab;
        CustomEditText query = tab.overlayLayout.findViewById(R.id.findinpage_editText);
        query.setText("ships");
        // Setting the text alone starts the search, so the field must react to text changes.
        assertEquals("ships", FindingWebView.lastFind);
        // The arrows step through the matches, whether the search came from typing or the keyboard.
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 1) query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // Reports 3 matches with the search done before the arrows are pressed; pass 1 first
            // repeats the search through the keyboard's search action.
            FindingWebView.findListener.onFindResultReceived(0, 3, true);
            tab.overlayLayout.findViewById(R.id.findinpage_btnNext).performClick();
            // Next maps to findNext(true) and previous to findNext(false).
            assertEquals(true, FindingWebView.lastForward);
            tab.overlayLayout.findViewById(R.id.findinpage_btnPrev).performClick();
            assertEquals(false, FindingWebView.lastForward);
        }
    }

    @Test
    public void shareSendsThePageUrl() {
        MainActivity main = openPage("https://example.org/a");
        MenuSheetsTest.quickMenu(main, 1).findViewById(R.id.action_share).performClick();
        // Share starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT, so the inner
        // intent is unwrapped before checking.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://example.org/a", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void connectionInfoSheetCopiesThePageUrl() {
        MainActivity main = openPage("https://example.org/a");
        main.reader.activeTab.itemView.findViewById(R.id.openInfo).performClick();
        // The info button opens a sheet found by its tag, whose copy button puts the page URL on
        // the clipboard.
        MenuSheetsTest.sheet(main, "connectionInformationSheet").findViewById(R.id.copyLinkBottomSheet).performClick();
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        // The first clip item must equal the opened URL exactly.
        assertEquals("https://example.org/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
