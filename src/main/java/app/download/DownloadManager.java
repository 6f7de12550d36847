package app.download;

import android.webkit.URLUtil;

/** URL checks of the page-download path. */
public final class DownloadManager {
    private DownloadManager() {
    }

    /** An http: or https: link, which UrlProbeThread asks for its download headers. */
    public static boolean isHttpUrl(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }
}
