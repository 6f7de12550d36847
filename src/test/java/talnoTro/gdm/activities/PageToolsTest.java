package talnoTro.gdm.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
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
        static String lastFind;

        @Implementation
        protected void findAllAsync(String find) {
            lastFind = find;
        }
    }

    static MainActivity openPage(String url) {
        MainActivity main = BrowserTestSupport.start(new Intent(Intent.ACTION_VIEW, Uri.parse(url))).get();
        WebView webView = main.reader.activeTab.webView;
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
        assertEquals("ships", FindingWebView.lastFind);
    }

    @Test
    public void shareSendsThePageUrl() {
        MainActivity main = openPage("https://example.org/a");
        MenuSheetsTest.quickMenu(main, 1).findViewById(R.id.action_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://example.org/a", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void connectionInfoSheetCopiesThePageUrl() {
        MainActivity main = openPage("https://example.org/a");
        main.reader.activeTab.itemView.findViewById(R.id.openInfo).performClick();
        MenuSheetsTest.sheet(main, "connectionInformationSheet").findViewById(R.id.copyLinkBottomSheet).performClick();
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        assertEquals("https://example.org/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
