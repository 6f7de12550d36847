/*
 * Handles the paste button of the download dialog: it reads the clipboard, puts the text in the
 * URL field, locks the field and submits a ResumeCheckThread carrying the presenter, request,
 * text, the dialog's buttons and labels, the presenter's progress dialog and the segment limit to
 * the executor. When the clipboard is blank or anything fails, the status label shows the
 * invalid-clip message instead. UrlFetchAction builds the same thread from typed text.
 */
package app.download;

import android.text.Editable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import androidx.appcompat.app.AlertDialog;
import model.DownloadRequest;
import util.StringChecks;
import talnoTro.gdm.R;
import talnoTro.gdm.classes.URLEditText;

import java.util.concurrent.ExecutorService;

public final class PasteClickListener implements View.OnClickListener
{
    /**
     * fetcher is handed to each ResumeCheckThread; maxSegments is passed through unchanged.
     */
    public final DownloadRequest fetcher;
    public final ExecutorService executor;
    public final TaskListAdapter presenter;
    public final URLEditText urlField;
    public final ImageButton pasteButton;
    public final MaterialButton cancelButton;
    public final MaterialButton retryButton;
    public final MaterialButton stopButton;
    public final TextView statusText;
    public final TextView hintText;
    public final TextView detailText;
    public final ProgressBar progressBar;
    public final MaterialButton startButton;
    public final int maxSegments;

    public PasteClickListener(TaskListAdapter presenter, URLEditText urlField, ExecutorService executor, DownloadRequest fetcher, ImageButton pasteButton, ProgressBar progressBar, MaterialButton startButton, MaterialButton cancelButton, MaterialButton retryButton, MaterialButton stopButton, TextView statusText, TextView hintText, TextView detailText, int maxSegments)
    {
        this.fetcher = fetcher;
        this.executor = executor;
        this.presenter = presenter;
        this.urlField = urlField;
        this.pasteButton = pasteButton;
        this.progressBar = progressBar;
        this.startButton = startButton;
        this.cancelButton = cancelButton;
        this.retryButton = retryButton;
        this.stopButton = stopButton;
        this.statusText = statusText;
        this.hintText = hintText;
        this.detailText = detailText;
        this.maxSegments = maxSegments;
    }

    @Override
    public void onClick(View view)
    {
        ExecutorService exec = executor;
        Runnable r;
        TextView sTv;
        URLEditText eT = urlField;
        TaskListAdapter l = presenter;
        boolean b = false;
        try
        {
            // StringChecks.hasText decides validity; a clipboard that reads as blank takes the
            // else branch.
            String cbvstring = StringChecks.readClipboard(l.context);

            b = StringChecks.hasText(cbvstring);

            if(b)
            {
                Editable eText = eT.getText();
                if(eText != null)
                {
                    // Clearing before append leaves the field holding only the clipboard text, not
                    // a mix with what was typed.
                    eText.clear();
                }
                eT.append(cbvstring);
                // The field stays disabled so its text cannot change while the check runs; this
                // method never re-enables it.
                eT.setEnabled(false);

                ImageButton imgButton = pasteButton;
                ProgressBar bar = progressBar;
                MaterialButton btn = startButton;
                MaterialButton btn2 = cancelButton;
                MaterialButton btn3 = retryButton;
                MaterialButton btn4 = stopButton;
                sTv = statusText;
                TextView hintTv = hintText;
                TextView dwnldSize = detailText;

                // The progress dialog is read now, so the thread gets whichever dialog the
                // presenter holds at click time.
                AlertDialog progressDialog = l.progressDialog;
                r = new ResumeCheckThread(l, fetcher, cbvstring, imgButton, bar, btn, btn2, btn3, btn4, sTv, hintTv, dwnldSize, progressDialog, maxSegments);

                // Work leaves the UI thread here; the thread gets its own references to every view
                // it may update.
                exec.submit(r);
            }
            else
            {
                sTv = statusText;
                sTv.setText(R.string.cliplinkinvalid);
                sTv.setVisibility(View.VISIBLE);
            }
        }
        catch(Exception ignore)
        {
            // Any exception, whether from reading the clipboard, the views or submit, ends with
            // the same invalid-clip message.
            sTv = statusText;
            sTv.setText(R.string.cliplinkinvalid);
            sTv.setVisibility(View.VISIBLE);
        }
    }
}
