/*
 * WebView download listener that forwards each download to its TabViewHolder, adding the tab's
 * current URL (or an empty string when that URL is blank) and a null final argument.
 */
package app.download;

import android.webkit.DownloadListener;

import util.StringChecks;

public final class DownloadStartListener implements DownloadListener {
    public final TabViewHolder fragment;

    public DownloadStartListener(TabViewHolder f) {
        this.fragment = f;
    }

    @Override
    public void onDownloadStart(String src, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        TabViewHolder container = this.fragment;
        container.startDownload(src, userAgent, contentDisposition, mimeType, StringChecks.isNotBlank(container.currentUrl) ? container.currentUrl : "", contentLength, null);
    }
}
