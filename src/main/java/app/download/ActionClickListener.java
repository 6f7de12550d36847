/*
 * One click listener serving three screens, with `kind` recording which constructor built it;
 * onClick casts the generic fields back to whatever that constructor stored. Kind 0
 * (FirstActivity) copies the clipboard into the URL field and routes the text. Drive download
 * links go to a Volley JSON metadata request, and anything else is submitted as a PageActions job.
 * Kind 1 submits a DeleteHistoryThread to the executor, and kind 2 starts one on its own thread.
 * Field names fit only some kinds, so each branch must read the same slots its constructor filled.
 */
package app.download;

import android.text.Editable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import dialogs.DialogHostFragment;

import androidx.appcompat.app.AlertDialog;

import talnoTro.gdm.activities.FirstActivity;
import talnoTro.gdm.activities.ManageHistory;
import talnoTro.gdm.classes.URLEditText;

import java.util.concurrent.ExecutorService;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * 0, 1 or 2, fixed by the constructor; any other value would fall into the default branch and
     * be treated as the ManageHistory case.
     */
    public final int kind;
    public final Object context;

    /**
     * Holds an ExecutorService for kinds 0 and 1, but kind 2 stores its first label TextView here.
     */
    public final Object executor;

    public final View progressView;
    /**
     * RequestQueue for kind 0 and the AlertDialog for kinds 1 and 2.
     */
    public final Object listener;

    public final View labelView;

    public final View imageView;

    public final View buttonView;

    /**
     * Kind 0 keeps its second ExecutorService here, and it is the one that runs PageActions; kinds
     * 1 and 2 keep a label TextView.
     */
    public final Object titleView;
    public final TextView urlView;

    /**
     * urlField must be a URLEditText, since onClick casts urlView back to that type. The first
     * executor later goes to JsonFileHandler, and the last one runs PageActions.
     */
    public ActionClickListener(
            FirstActivity context,
            URLEditText urlField,
            ExecutorService executor,
            View labelView,
            ImageButton progressButton,
            MaterialTextView imageTextView,
            LinearLayout buttonContainer,
            com.android.volley.RequestQueue requestQueue,
            ExecutorService backgroundExecutor) {
        this.kind = 0;
        this.context = context;
        this.urlView = urlField;
        this.executor = executor;
        this.labelView = labelView;
        this.progressView = progressButton;
        this.imageView = imageTextView;
        this.buttonView = buttonContainer;
        this.listener = requestQueue;
        this.titleView = backgroundExecutor;
    }

    public ActionClickListener(DialogHostFragment context, ExecutorService executor, TextView urlText, TextView labelText1, TextView labelText2, ProgressBar labelProgress, ImageView videoPreview, MaterialButton saveButton, AlertDialog dialog) {
        this.kind = 1;
        this.context = context;
        this.executor = executor;
        this.urlView = urlText;
        this.titleView = labelText1;
        this.labelView = labelText2;
        this.progressView = labelProgress;
        this.imageView = videoPreview;
        this.buttonView = saveButton;
        this.listener = dialog;
    }

    /**
     * Each argument after urlText lands one slot away from its name, for example labelText1 goes
     * into `executor`; the default branch reads them back with that same shift.
     */
    public ActionClickListener(ManageHistory context, TextView urlText, TextView labelText1, TextView labelText2, ProgressBar labelProgress, ImageView videoPreview, MaterialButton saveButton, LinearLayout qualityContainer, AlertDialog dialog) {
        this.kind = 2;
        this.context = context;
        this.urlView = urlText;
        this.executor = labelText1;
        this.titleView = labelText2;
        this.labelView = labelProgress;
        this.progressView = videoPreview;
        this.imageView = saveButton;
        this.buttonView = qualityContainer;
        this.listener = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                URLEditText urlField = (URLEditText) this.urlView;
                ExecutorService executor = (ExecutorService) this.executor;
                com.android.volley.RequestQueue requestQueue = (com.android.volley.RequestQueue) this.listener;
                ExecutorService backgroundExecutor = (ExecutorService) this.titleView;
                int i = FirstActivity.DEFAULT_TAB_INDEX;
                FirstActivity activity = (FirstActivity) this.context;
                activity.getClass();
                // Any exception while reading the clipboard or updating the field ends like an
                // empty clipboard: the URL dialog is dismissed and the message is shown.
                try {
                    String clipboardText = util.StringChecks.readClipboard(activity);
                    if (util.StringChecks.hasText(clipboardText)) {
                        // The old text is cleared before appending, so the field ends up holding
                        // only the clipboard text; getText can return null, hence the check.
                        Editable editable = urlField.getText();
                        if (editable != null) {
                            editable.clear();
                        }
                        urlField.append(clipboardText);
                        // The field stays disabled while the link is being handled.
                        urlField.setEnabled(false);
                        // Only text with both "export=download" and "id=" takes the Drive path.
                        // For example "...uc?export=download&id=ABC" queues the API request, while
                        // "...view?id=ABC" goes to PageActions.
                        if (!clipboardText.contains("export=download") || !clipboardText.contains("id=")) {
                            backgroundExecutor.submit(new PageActions(activity, clipboardText, labelView, activity.urlDialog, (ImageButton) progressView, (MaterialTextView) imageView, (LinearLayout) buttonView));
                            return;
                        }
                        try {
                            // The file ID is taken from the first "id=" onward. For
                            // "...?export=download&id=ABC&x=1" that gives "id=ABC&x=1", then
                            // "ABC&x=1" once "id=" is removed, and splitting on "&" leaves "ABC".
                            // The query asks only for mimeType, name, size and webContentLink.
                            String apiUrl = "https://www.googleapis.com/drive/v3/files/"
                                    + clipboardText.substring(clipboardText.indexOf("id=")).replace("id=", "").split("&")[0]
                                    + "?fields=mimeType%2C%20name%2C%20size%2C%20webContentLink&key=YOUR_API_KEY";
                            // The response handler receives the first executor and the status
                            // views; mode 2 here versus mode 1 in UrlSubmitTask tells the handler
                            // which caller queued the request.
                            JsonFileHandler responseListener = new JsonFileHandler(activity, executor, labelView, (ImageButton) progressView, (MaterialTextView) imageView, (LinearLayout) buttonView, 2);
                            // Mode 4 here, where UrlSubmitTask uses mode 3 for the same request.
                            FirstActivityCallbacks errorListener = new FirstActivityCallbacks(activity, 4);
                            com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(apiUrl, null, responseListener, errorListener);
                            // The same tag is used by UrlSubmitTask, so cancelling the queue by
                            // this tag drops requests from either path.
                            request.setTag("MyTag");
                            requestQueue.add(request);
                        } catch (Exception ex) {
                            activity.urlDialog.dismiss();
                            activity.showToast(2131755114);
                        }
                        return;
                    }
                    // The clipboard had no text according to hasText.
                    activity.urlDialog.dismiss();
                    activity.showToast(2131755114);
                    return;
                } catch (Exception ex) {
                    activity.urlDialog.dismiss();
                    activity.showToast(2131755114);
                    return;
                }
            }
            // The history work runs on the stored executor rather than the click thread, and the
            // fragment's views and dialog are handed through unchanged.
            case 1: {
                DialogHostFragment fragment = (DialogHostFragment) this.context;
                fragment.getClass();
                MaterialButton saveBtn = (MaterialButton) this.buttonView;
                AlertDialog dialog = (AlertDialog) this.listener;
                ((ExecutorService) this.executor).submit(new DeleteHistoryThread(
                        fragment,
                        this.urlView,
                        (TextView) this.titleView,
                        (TextView) this.labelView,
                        (ProgressBar) this.progressView,
                        (ImageView) this.imageView,
                        saveBtn,
                        dialog
                ));
                return;
            }
            // Kind 2 stores no executor, so DeleteHistoryThread is started directly. The casts
            // undo the constructor's one-slot shift: executor holds labelText1, titleView
            // labelText2, labelView the progress bar, progressView the preview and imageView the
            // save button.
            default: {
                int i3 = ManageHistory.defaultMode;
                ManageHistory manageHistory = (ManageHistory) this.context;
                manageHistory.getClass();
                LinearLayout layout = (LinearLayout) this.buttonView;
                AlertDialog dialog = (AlertDialog) this.listener;
                // Only this kind also passes the quality container layout.
                new DeleteHistoryThread(
                        manageHistory,
                        this.urlView,
                        (TextView) this.executor,
                        (TextView) this.titleView,
                        (ProgressBar) this.labelView,
                        (ImageView) this.progressView,
                        (MaterialButton) this.imageView,
                        layout,
                        dialog
                ).start();
            }
        }
    }
}
