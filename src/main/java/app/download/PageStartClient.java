/*
 * Lets the WebView load every URL itself, and as soon as a page starts, posts a DialogDismissTask
 * for the held WebView to the tab activity's UI thread and stops that WebView loading.
 */
package app.download;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ui.listeners.DialogDismissTask;

public final class PageStartClient extends WebViewClient {
    public final TabViewHolder browser;
    public final WebView webView;

    public PageStartClient(TabViewHolder browser, WebView webView) {
        super();
        this.browser = browser;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        TabViewHolder browser = this.browser;
        WebView target = this.webView;
        browser.tabState.activity.runOnUiThread(new DialogDismissTask(target, 18));
        // Acts on the WebView given to the constructor, not the view argument.
        target.stopLoading();
    }
}
