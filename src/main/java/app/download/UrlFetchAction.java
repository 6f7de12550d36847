/*
 * Submits the URL typed into the download dialog: when the field has text, it locks the field and
 * hands a ResumeCheckThread, built with the same arguments as the paste path, to the executor; a
 * blank field instead shows the blank-link message in the status label.
 */
package app.download;

import android.text.Editable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import androidx.appcompat.app.AlertDialog;
import app.input.UrlCallback;
import model.DownloadRequest;
import util.StringChecks;
import talnoTro.gdm.R;
import talnoTro.gdm.classes.URLEditText;

import java.util.concurrent.ExecutorService;

public final class UrlFetchAction implements UrlCallback
{
    /**
     * All views and the segment limit are stored only to be forwarded to each new
     * ResumeCheckThread.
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

    public UrlFetchAction(TaskListAdapter presenter, URLEditText urlField, ExecutorService executor, DownloadRequest fetcher, ImageButton pasteButton, ProgressBar progressBar, MaterialButton startButton, MaterialButton cancelButton, MaterialButton retryButton, MaterialButton stopButton, TextView statusText, TextView hintText, TextView detailText, int maxSegments)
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
    public final void onUrlSubmitted()
    {
        URLEditText eT = urlField;
        Editable eText = eT.getText();
        // hasText on the raw Editable decides whether the submit proceeds; the string copy is
        // taken only after it passes.
        boolean hasText = StringChecks.hasText(eText);
        TextView sTv = statusText;
        if(hasText)
        {
            Runnable r;
            String text = eText.toString();

            // Disabling the field keeps the submitted text fixed while the background check runs;
            // nothing here turns it back on.
            eT.setEnabled(false);

            // The presenter's progress dialog is read per submit, so a dialog replaced since
            // construction is still the one passed on.
            AlertDialog progressDialog = presenter.progressDialog;
            r = new ResumeCheckThread(presenter, fetcher, text, pasteButton, progressBar, startButton, cancelButton, retryButton, stopButton, sTv, hintText, detailText, progressDialog, maxSegments);

            // submit returns at once, leaving the check to run on an executor thread.
            executor.submit(r);
        }
        else
        {
            sTv.setText(R.string.blanklink);
            sTv.setVisibility(View.VISIBLE);
        }
    }
}
