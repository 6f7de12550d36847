/*
 * Runs when the user submits the URL field. Non-empty text is stored in the activity's
 * pendingText, the field is disabled, and the text is routed. Links with both "export=download"
 * and "id=" queue a Volley metadata request to the Drive v3 files endpoint, using JsonFileHandler
 * mode 1 and FirstActivityCallbacks mode 3. Any other text becomes a PageActions job. Empty input
 * dismisses the URL dialog and shows a message.
 */
package app.download;

import android.text.Editable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.material.textview.MaterialTextView;

import talnoTro.gdm.activities.FirstActivity;
import talnoTro.gdm.classes.URLEditText;

import app.input.UrlCallback;

import java.util.concurrent.ExecutorService;

public final class UrlSubmitTask implements UrlCallback{

    public final FirstActivity activity;
    public final URLEditText urlInput;
    public final ExecutorService backgroundExecutor;
    public final com.android.volley.RequestQueue requestQueue;
    public final MaterialTextView textView;
    public final ExecutorService executor;
    public final ImageButton button;
    public final LinearLayout layout;
    public final View view;

    /**
     * Parameter names and fields cross over: the one named backgroundExecutor is stored in
     * `executor` and later goes to JsonFileHandler. The last parameter, executorService, is stored
     * in `backgroundExecutor` and runs PageActions.
     */
    public UrlSubmitTask(FirstActivity activity, URLEditText urlInput, ExecutorService backgroundExecutor, View view, ImageButton button, MaterialTextView materialTextView, LinearLayout linearLayout, com.android.volley.RequestQueue requestQueue, ExecutorService executorService) {
        this.activity = activity;
        this.urlInput = urlInput;
        this.executor = backgroundExecutor;
        this.view = view;
        this.button = button;
        this.textView = materialTextView;
        this.layout = linearLayout;
        this.requestQueue = requestQueue;
        this.backgroundExecutor = executorService;
    }

    @Override
    public final void onUrlSubmitted() {
        FirstActivity firstActivity = this.activity;
        int i0 = FirstActivity.DEFAULT_TAB_INDEX;
        firstActivity.getClass();
        URLEditText uRLEditText = this.urlInput;
        Editable text = uRLEditText.getText();
        if (util.StringChecks.hasText(text)) {
            // The rest of this method reads the URL from the activity's pendingText, not from the
            // field.
            firstActivity.pendingText = text.toString();
            uRLEditText.setEnabled(false);
            boolean contains = firstActivity.pendingText.contains("export=download");
            View view = this.view;
            ImageButton button = this.button;
            MaterialTextView textView = this.textView;
            LinearLayout layout = this.layout;
            // Both substrings are required. "...uc?export=download&id=XYZ" takes the Drive path,
            // while "...?export=download" alone goes to PageActions.
            if (!contains || !firstActivity.pendingText.contains("id=")) {
                this.backgroundExecutor.submit(new PageActions(firstActivity, firstActivity.pendingText, view, firstActivity.urlDialog, button, textView, layout));
                return;
            }
            String str = firstActivity.pendingText;
            // For "...?export=download&id=XYZ&resourcekey=1", the substring from "id=" minus "id="
            // is "XYZ&resourcekey=1", and splitting on "&" leaves "XYZ" as the file ID.
            String driveUrl = "https://www.googleapis.com/drive/v3/files/"
                    + str.substring(str.indexOf("id=")).replace("id=", "").split("&")[0]
                    + "?fields=mimeType%2C%20name%2C%20size%2C%20webContentLink&key=YOUR_API_KEY";
            // Mode 1 marks this caller; ActionClickListener's clipboard path uses 2.
            JsonFileHandler responseListener = new JsonFileHandler(firstActivity, this.executor, view, button, textView, layout, 1);
            FirstActivityCallbacks errorListener = new FirstActivityCallbacks(firstActivity, 3);
            com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(driveUrl, null, responseListener, errorListener);
            // Shares its tag with ActionClickListener's request, so both can be cancelled
            // together.
            request.setTag("MyTag");
            this.requestQueue.add(request);
            return;
        }
        // hasText rejected the input. Unlike ActionClickListener, nothing here catches exceptions,
        // so a failure while routing propagates to the caller.
        firstActivity.urlDialog.dismiss();
        firstActivity.showToast(2131755114);
    }
}
