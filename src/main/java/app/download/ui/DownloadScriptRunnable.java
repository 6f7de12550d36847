/*
 * Runs one download follow-up chosen by mode. Mode 0 injects JavaScript into the task's WebView;
 * the script fetches the download URL as a blob, reads it as a base64 data URL and passes it, with
 * the download's metadata, to the page's Android object through getBase64FromBlobData. Mode 1
 * shows an unsupported-protocol toast, and any other mode shows a generic error toast. Every
 * string pasted into the script goes through escapeJs first.
 */
package app.download.ui;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import app.download.DownloadTask3;
import util.StringChecks;
import text.StringFormats;
import talnoTro.gdm.R;
import text.CursorHelper;

public final class DownloadScriptRunnable implements Runnable {
    public final int mode;
    public final DownloadTask3 download;

    public DownloadScriptRunnable(DownloadTask3 downloadTask, int mode) {
        this.mode = mode;
        this.download = downloadTask;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                DownloadTask3 downloadTask = this.download;
                // contentLength is turned into text with String.valueOf and is not escaped, while
                // the four string fields are.
                String contentType = escapeJs(downloadTask.mimeType);
                String contentLength = String.valueOf(downloadTask.contentLength);
                boolean hasContentType = StringChecks.isNotEmpty(contentType);
                String url = escapeJs(downloadTask.url);
                String pageURL = escapeJs(downloadTask.pageUrl);
                String contentDisposition = escapeJs(downloadTask.contentDisposition);
                // The two scripts differ only in that a non-empty content type adds a Content-type
                // request header. Both call back only when the request returns status 200.
                String javascriptStr = hasContentType
                        ? CursorHelper.appendAll(StringFormats.concat("javascript: var xhr = new XMLHttpRequest();" + "xhr.open('GET', '", url, "', true);" + "xhr.setRequestHeader('Content-type','", contentType, "');" + "xhr.responseType = 'blob';" + "xhr.onload = function(e) {" + "    if (this.status == 200) {" + "        var blobPdf = this.response;" + "        var reader = new FileReader();" + "        reader.readAsDataURL(blobPdf);" + "        reader.onloadend = function() {" + "            base64data = reader.result;" + "            var mimeType = '").append(contentType).append("';" + "            var blobUrl = '").append(url).append("';" + "            var pageURL = '").append(pageURL).append("';" + "            var contentLength = '").append(contentLength).append("';" + "            var contentDisposition = '"), contentDisposition, "';" + "            Android.getBase64FromBlobData(base64data,mimeType,blobUrl,contentLength,pageURL,contentDisposition);" + "        }" + "    }" + "};" + "xhr.send();")
                        : StringFormats.concat("javascript: var xhr = new XMLHttpRequest();" + "xhr.open('GET', '", url, "', true);" + "xhr.responseType = 'blob';" + "xhr.onload = function(e) {" + "    if (this.status == 200) {" + "        var blobPdf = this.response;" + "        var reader = new FileReader();" + "        reader.readAsDataURL(blobPdf);" + "        reader.onloadend = function() {" + "            base64data = reader.result;" + "            var mimeType = '", contentType, "';" + "            var blobUrl = '").append(url).append("';" + "            var pageURL = '").append(pageURL).append("';" + "            var contentLength = '").append(contentLength).append("';" + "            var contentDisposition = '").append(contentDisposition).append("';" + "            Android.getBase64FromBlobData(base64data,mimeType,blobUrl,contentLength,pageURL,contentDisposition);" + "        }" + "    }" + "};" + "xhr.send();").toString();
                ((WebView) downloadTask.webView).evaluateJavascript(javascriptStr, null);
                return;
            case 1:
                Toast.makeText((Context) this.download.context, (int) R.string.unsupported_protocol_text, Toast.LENGTH_SHORT).show();
                return;
            default:
                Toast.makeText((Context) this.download.context, (int) R.string.something_went_wrong_text, Toast.LENGTH_SHORT).show();
        }
    }

    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
