package app.download;

import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textview.MaterialTextView;

import java.net.HttpURLConnection;
import java.net.URL;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.FirstActivity;

/**
 * Probes a typed or shared link off the UI thread: size, file name, type and whether the server
 * answers a byte range. The result goes back to the UI thread through PageActionTask, which calls
 * performAction (a failure message) or performTask (the file dialog; the code tells the name
 * check's result: 0 new file, 2 a download of that name exists, 3 it was completed, 5 size unknown).
 */
public final class PageActions implements Runnable {
    public final FirstActivity activity;
    public final String url;
    public final View view;
    public final AlertDialog dialog;
    public final ImageButton button;
    public final MaterialTextView statusText;
    public final LinearLayout warningLayout;
    public String fileName;
    public String mimeType;
    public long fileSize = -1L;
    public boolean resumable;
    public int existingId = -1;

    public PageActions(FirstActivity activity, String url, View view, AlertDialog dialog, ImageButton button, MaterialTextView statusText, LinearLayout warningLayout) {
        this.activity = activity;
        this.url = url;
        this.view = view;
        this.dialog = dialog;
        this.button = button;
        this.statusText = statusText;
        this.warningLayout = warningLayout;
    }

    @Override
    public void run() {
        // Anything but an http or https link stops here without opening a connection.
        if (!URLUtil.isNetworkUrl(url)) {
            // PageActionTask mode 1 calls performAction(0): the link is malformed.
            activity.runOnUiThread(new PageActionTask(1, url, this));
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // A range from byte 0 still asks for the whole file, but lets a server that supports
            // ranges answer 206.
            connection.setRequestProperty("Range", "bytes=0-");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            // Any client or server error status is reported as a failed connection, mode 0.
            if (code >= 400) {
                connection.disconnect();
                activity.runOnUiThread(new PageActionTask(0, url, this));
                return;
            }
            long length = connection.getContentLengthLong();
            // A 206 answer, or a full answer that advertises byte ranges, allows several segments.
            resumable = code == 206 || "bytes".equalsIgnoreCase(connection.getHeaderField("Accept-Ranges"));
            String type = connection.getContentType();
            // Fields still null are filled from the answer; values already set are kept.
            if (mimeType == null) {
                // Parameters are cut off: "text/html; charset=utf-8" gives "text/html"; a missing
                // type counts as plain binary.
                mimeType = type == null ? "application/octet-stream" : type.split(";")[0].trim();
            }
            if (fileName == null) {
                fileName = URLUtil.guessFileName(url, connection.getHeaderField("Content-Disposition"), mimeType);
            }
            // A missing or zero length leaves fileSize at -1, which performTask treats as size
            // unknown.
            if (length > 0) {
                fileSize = length;
            }
            connection.disconnect();
        } catch (Exception e) {
            // A timeout after 15 seconds, or any other failure while probing, also reports a
            // failed connection.
            activity.runOnUiThread(new PageActionTask(0, url, this));
            return;
        }
        // Reached only after a successful probe, so fileName has been set.
        existingId = DownloadStore.findDownloadId(fileName);
        int mode;
        if (existingId != -1) {
            // Modes 3 and 2 reach performTask 2 (partly downloaded) and 3 (completed).
            mode = DownloadStore.getStatus(existingId) == 7 ? 2 : 3;
        } else {
            mode = fileSize > 0 ? 5 : 4;
        }
        activity.runOnUiThread(new PageActionTask(mode, url, this));
    }

    /** Shows why the link cannot be downloaded: code 0 a malformed link, otherwise no connection. */
    public static void performAction(int code, String url, PageActions owner) {
        owner.statusText.setText(code == 0 ? R.string.malformed : R.string.connection_failed);
        owner.statusText.setVisibility(View.VISIBLE);
        // The link field is enabled again so the link can be corrected and tried again.
        owner.view.findViewById(R.id.addUrlET).setEnabled(true);
    }

    /** Fills the file dialog with the probe's result. */
    public static void performTask(int code, String url, PageActions owner) {
        FirstActivity activity = owner.activity;
        // The size counts as unknown on code 5 or whenever no positive length was read.
        boolean unknownSize = code == 5 || owner.fileSize <= 0;
        int segments = ((Number) DownloadStore.getSettings().m).intValue();
        // -1 means no stored download has this name; it is passed on as null.
        Integer existing = owner.existingId == -1 ? null : owner.existingId;
        FirstActivity.setupFileDialog(activity, url, null, owner.fileSize, owner.fileName, unknownSize ? 1 : 0,
                owner.resumable ? "Resumable" : "NotResumable", null, owner.mimeType, null, owner.view, owner.dialog,
                owner.statusText, owner.warningLayout, segments, code == 2, code == 3, existing, owner.fileName, false,
                owner.resumable ? 1 : 0);
    }
}
