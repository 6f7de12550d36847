package app.download;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textview.MaterialTextView;

import android.webkit.URLUtil;

import app.download.ui.DownloadScreen;
import app.download.ui.DownloadScriptRunnable;
import util.StringChecks;
import talnoTro.gdm.activities.FirstActivity;
import talnoTro.gdm.activities.MainActivity;

/**
 * Download start task. The FirstActivity constructor is the Drive path: the file's name, type and
 * size come from the Drive API answer, and the link is then probed like a typed one (range support)
 * before the file dialog opens. The browser constructor takes a page's download request (the
 * WebView's DownloadListener): a blob: link is read inside the page and comes back as base64
 * through BlobDownloadBridge; an http(s) or data: link opens the download sheet (DownloadScreen), and
 * the downloader writes a data: link's payload itself (DownloadStartTask).
 */
public final class DownloadTask3 extends Thread {
    public FirstActivity activity;
    public PageActions probe;

    public DownloadTask3(FirstActivity activity, String url, String mimeType, String fileName, long size, View view, AlertDialog dialog, ImageButton button, MaterialTextView statusText, LinearLayout warningLayout) {
        this.activity = activity;
        probe = new PageActions(activity, url, view, dialog, button, statusText, warningLayout);
        probe.fileName = fileName;
        probe.mimeType = mimeType;
        probe.fileSize = size;
    }

    // browser side
    public String url;
    public String contentDisposition;
    public String userAgent;
    public String mimeType;
    public String fileName;
    public long contentLength;
    public String cookie;
    public String pageUrl;
    public ReaderController reader;
    public DownloadStore store;
    public Context context;
    public MainActivity mainActivity;
    public WebView webView;

    /**
     * The WebView's download request, in the order TabViewHolder.startDownload receives it from
     * DownloadStartListener and UrlProbeThread: link, user agent, Content-Disposition, MIME type,
     * referring page, size, cookie. The file name is the one the link and its headers suggest.
     */
    public DownloadTask3(String url, String userAgent, String contentDisposition, String mimeType, String referrer, long contentLength, String cookie, ReaderController reader, DownloadStore store, Context context, MainActivity mainActivity, WebView webView) {
        this.url = url;
        this.contentDisposition = contentDisposition;
        this.userAgent = userAgent;
        this.mimeType = mimeType;
        this.fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        if (url.startsWith("data:")) {
            // A data: link's name and type come from the type its header names.
            this.mimeType = url.substring(5, Math.max(5, url.indexOf(','))).split(";")[0];
            // Passing only "data:" keeps the payload out of the name guess, so the name comes from
            // the header and the type alone.
            this.fileName = URLUtil.guessFileName("data:", contentDisposition, this.mimeType);
        }
        this.contentLength = contentLength;
        this.cookie = cookie;
        this.reader = reader;
        this.store = store;
        this.context = context;
        this.mainActivity = mainActivity;
        this.webView = webView;
        // A referrer that is empty or equal to the link is not used, so the WebView's current
        // address stands in. WebView allows getUrl only on its own thread.
        this.pageUrl = StringChecks.hasText(referrer) && !referrer.equals(url) ? referrer : webView.getUrl();
    }

    @Override
    public void run() {
        // Only the Drive constructor sets activity, and it leaves url null. The browser
        // constructor leaves activity null. So this test must come before any use of url.
        if (activity != null) {
            probe.run();
            return;
        }
        // blob: is tested first because it is neither http nor data:.
        if (url.startsWith("blob:")) {
            // Every branch hands its work to the UI thread; this thread only picks the route.
            mainActivity.runOnUiThread(new DownloadScriptRunnable(this, 0));
        } else if (!DownloadManager.isHttpUrl(url) && !url.startsWith("data:")) {
            mainActivity.runOnUiThread(new DownloadScriptRunnable(this, 1));
        } else {
            mainActivity.runOnUiThread(() -> DownloadScreen.show(this));
        }
    }
}
