/*
 * Volley success listener that reads a file's name, download link, MIME type and size from a JSON
 * response. It then submits a DownloadTask3 to the executor, carrying those values, the activity's
 * URL dialog and the given views. When a key is missing or has the wrong type, it closes the URL
 * dialog and shows an error toast instead. The mode field selects among three branches that run
 * the same steps.
 */
package app.download;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.material.textview.MaterialTextView;

import talnoTro.gdm.activities.FirstActivity;

import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonFileHandler implements com.android.volley.Response.Listener<JSONObject> {
    public final int mode;
    public final FirstActivity activity;
    public final ExecutorService executor;
    public final View rootView;
    public final ImageButton actionButton;
    public final MaterialTextView statusLabel;
    public final LinearLayout progressContainer;

    public JsonFileHandler(FirstActivity firstActivity, ExecutorService executorService, View view, ImageButton imageButton, MaterialTextView materialTextView, LinearLayout linearLayout, int index) {
        this.mode = index;
        this.activity = firstActivity;
        this.executor = executorService;
        this.rootView = view;
        this.actionButton = imageButton;
        this.statusLabel = materialTextView;
        this.progressContainer = linearLayout;
    }

    @Override
    public final void onResponse(JSONObject json) {
        int index = FirstActivity.DEFAULT_TAB_INDEX;

        String name = null;
        String downloadUrl = null;
        String mime = null;
        long size = 0;
        switch (this.mode) {
            case 0:
                try {
                    // getString and getLong throw JSONException on a missing key, so all four
                    // fields must be present before anything is submitted.
                    name = json.getString("name");
                    downloadUrl = json.getString("webContentLink");
                    mime = json.getString("mimeType");
                    // getLong also accepts a numeric string, so a size of "2048" reads as 2048. A
                    // value that cannot become a number throws and lands in the catch.
                    size = json.getLong("size");

                    // The dialog passed is whatever activity.urlDialog holds when the response
                    // arrives. The task runs on the executor's thread, not the caller's.
                    executor.submit(new DownloadTask3(this.activity, downloadUrl, mime, name, size, this.rootView, this.activity.urlDialog, this.actionButton, this.statusLabel, this.progressContainer));
                } catch (JSONException e) {
                    // The error path ends the lookup on the UI side: the dialog is closed and the
                    // same error string is shown as in FirstActivityCallbacks.onErrorResponse.
                    activity.urlDialog.dismiss();
                    activity.showToast(2131755458);
                }
                break;
            case 1:
                try {
                    name = json.getString("name");
                    downloadUrl = json.getString("webContentLink");
                    mime = json.getString("mimeType");
                    size = json.getLong("size");

                    executor.submit(new DownloadTask3(this.activity, downloadUrl, mime, name, size, this.rootView, this.activity.urlDialog, this.actionButton, this.statusLabel, this.progressContainer));
                } catch (JSONException e) {
                    activity.urlDialog.dismiss();
                    activity.showToast(2131755458);
                }
                break;
            default:
                try {
                    name = json.getString("name");
                    downloadUrl = json.getString("webContentLink");
                    mime = json.getString("mimeType");
                    size = json.getLong("size");

                    executor.submit(new DownloadTask3(this.activity, downloadUrl, mime, name, size, this.rootView, this.activity.urlDialog, this.actionButton, this.statusLabel, this.progressContainer));
                } catch (JSONException e) {
                    activity.urlDialog.dismiss();
                    activity.showToast(2131755458);
                }
                break;
        }
    }
}
