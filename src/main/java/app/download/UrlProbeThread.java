/*
 * Prepares a download for a link on a background thread. For an http(s) URL it sends a request
 * with a user agent built from the WebView default and captures the length, disposition and type
 * headers. For a data: link it only builds the user agent. Each outcome is posted to the
 * activity's UI thread as a StatusToastRunnable, or for the normal http path as a DispatchTask.
 * The static showResult and showError turn a code into a toast or a host.tab.startDownload call
 * that uses the fields run fills in.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import app.tasks.DispatchTask;
import talnoTro.gdm.R;

public final class UrlProbeThread extends Thread {
    /**
     * Set from the response headers only on a 2xx reply and stays null otherwise; contentType and
     * contentLength follow the same rule.
     */
    public String contentDisposition;
    /**
     * Raw header text. showResult parses it: "1048576" gives 1048576L, while null or "abc" throws
     * NumberFormatException and gives -1L.
     */
    public String contentLength;
    public String contentType;
    public final BrowserContext host;
    public final String referrer;
    public final String url;
    /**
     * Null until run builds it, so a download started before that step passes a null agent.
     */
    public String userAgent;

    public UrlProbeThread(BrowserContext host, String url, String referrer) {
        super();
        this.host = host;
        this.url = url;
        this.referrer = referrer;
    }

    /**
     * Code 0 toasts a string resource, 1 starts the download, 2 to 5 toast fixed messages, and any
     * other code returns without a toast.
     */
    public static void showResult(UrlProbeThread probe, int result) {
        Toast toast;
        BrowserContext host = probe.host;
        switch (result) {
            case 0:
                toast = Toast.makeText(host.context, 2131755458, 1);
                break;
            case 1:
                try {
                    host.tab.startDownload(probe.url, probe.userAgent, probe.contentDisposition, probe.contentType, probe.referrer, Long.parseLong(probe.contentLength), null);
                    return;
                } catch (NumberFormatException e) {
                    // This catch comes before Exception so an unreadable length still starts the
                    // download, with -1 as the size.
                    host.tab.startDownload(probe.url, probe.userAgent, probe.contentDisposition, probe.contentType, probe.referrer, -1L, null);
                    return;
                } catch (Exception ignored) {
                    // Only non-number failures from the first startDownload call get here; the
                    // toast is shown after the switch.
                    toast = Toast.makeText(host.context, 2131755458, 1);
                    break;
                }
            case 2:
                toast = Toast.makeText(host.context, "Malformed URL.", 1);
                break;
            case 3:
                toast = Toast.makeText(host.context, "Sorry... something went wrong", 1);
                break;
            case 4:
                toast = Toast.makeText(host.context, "Image size not found.", 1);
                break;
            case 5:
                toast = Toast.makeText(host.context, R.string.browser_url_not_found, 1);
                break;
            default:
                return;
        }
        toast.show();
    }

    /**
     * Mode 0 toasts, mode 1 starts the download with no disposition, no type and a size of -1, and
     * any other mode does nothing.
     */
    public static void showError(UrlProbeThread probe, int mode) {
        BrowserContext host = probe.host;
        switch (mode) {
            case 0:
                Toast.makeText(host.context, 2131755458, Toast.LENGTH_LONG).show();
                break;
            case 1:
                host.tab.startDownload(probe.url, probe.userAgent, null, null, probe.referrer, -1L, null);
                break;
        }
    }

    // Reads the download headers of an http(s) link, or prepares a data: link, and reports back on the UI thread.
    @Override
    public void run() {
        String url = this.url;
        BrowserContext host = this.host;
        // Thread.run does nothing here because no Runnable was passed to the Thread constructor.
        super.run();
        try {
            boolean isHttpUrl = app.download.DownloadManager.isHttpUrl(url);
            Context context = host.context;
            Activity activity = host.activity;
            Runnable callback;
            if (!isHttpUrl) {
                try {
                    StatusToastRunnable task;
                    // Non-http links that are not data: links are reported straight away with code
                    // 4.
                    if (url.startsWith("data:")) {
                        try {
                            this.userAgent = WebSettings.getDefaultUserAgent(context) + " ExampleAgent/90.11.4.0";
                            // Removes the WebView token, so "(Linux; Android 13; wv)" becomes
                            // "(Linux; Android 13)".
                            this.userAgent = userAgent.replace("; wv", "");
                        } catch (Exception e1) {
                            activity.runOnUiThread(new StatusToastRunnable(this, 3));
                            return;
                        } catch (Throwable t) {
                            activity.runOnUiThread(new StatusToastRunnable(this, 3));
                            throw t;
                        }
                        task = new StatusToastRunnable(this, 0);
                    } else {
                        task = new StatusToastRunnable(this, 4);
                    }
                    activity.runOnUiThread(task);
                    return;
                } catch (Exception e1) {
                    // Covers exceptions in this branch outside the user-agent step, for example
                    // from startsWith or runOnUiThread; code 5 is posted at the end.
                    callback = new StatusToastRunnable(this, 5);
                }
            } else {
                HttpURLConnection conn = null;
                int result;
                try {
                    URL urlObj = new URL(url);
                    this.userAgent = WebSettings.getDefaultUserAgent(context) + " ExampleAgent/90.11.4.0";
                    this.userAgent = userAgent.replace("; wv", "");
                    conn = (HttpURLConnection) urlObj.openConnection();
                    // Allows 45 000 ms each for connecting and for reading.
                    conn.setReadTimeout(45000);
                    conn.setConnectTimeout(45000);
                    conn.setRequestProperty("User-Agent", this.userAgent);
                    // getResponseCode sends the request. Integer division keeps only the status
                    // class, so 206 / 100 = 2 gives result 1, and 404 / 100 = 4 gives result 5.
                    if (conn.getResponseCode() / 100 == 2) {
                        this.contentLength = conn.getHeaderField("Content-Length");
                        this.contentDisposition = conn.getHeaderField("Content-Disposition");
                        this.contentType = conn.getHeaderField("Content-Type");
                        result = 1;
                    } else {
                        result = 5;
                    }
                } catch (MalformedURLException e) {
                    if (conn != null) {
                        // Cleanup is best-effort, and any exception from closing or disconnecting
                        // is ignored.
                        try { conn.getInputStream().close(); conn.disconnect(); } catch (Exception ignored) {}
                    }
                    activity.runOnUiThread(new StatusToastRunnable(this, 6));
                    return;
                } catch (IOException e) {
                    if (conn != null) {
                        try { conn.getInputStream().close(); conn.disconnect(); } catch (Exception ignored) {}
                    }
                    activity.runOnUiThread(new StatusToastRunnable(this, 7));
                    return;
                } catch (NumberFormatException e) {
                    if (conn != null) {
                        try { conn.getInputStream().close(); conn.disconnect(); } catch (Exception ignored) {}
                    }
                    activity.runOnUiThread(new StatusToastRunnable(this, 8));
                    return;
                } catch (Exception e) {
                    if (conn != null) {
                        try { conn.getInputStream().close(); conn.disconnect(); } catch (Exception ignored) {}
                    }
                    activity.runOnUiThread(new StatusToastRunnable(this, 1));
                    return;
                } catch (Throwable t) {
                    if (conn != null) {
                        try { conn.getInputStream().close(); conn.disconnect(); } catch (Exception ignored) {}
                    }
                    activity.runOnUiThread(new StatusToastRunnable(this, 1));
                    throw t;
                }
                // conn is non-null here because every failure above returns.
                try { conn.getInputStream().close(); conn.disconnect(); } catch (Exception ignored) {}
                // Carries result 1 or 5, the second argument 5 and this probe to the UI thread.
                callback = new DispatchTask(result, 5, this);
            }
            activity.runOnUiThread(callback);
        } catch (Exception e) {
            host.activity.runOnUiThread(new StatusToastRunnable(this, 2));
        }
    }
}
