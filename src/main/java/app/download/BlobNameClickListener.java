/*
 * Sends each tap to one of three actions by view id: cancel closes the dialog, clear empties the
 * name field, and download checks the typed name and then starts the download. A name is refused
 * if it is empty after trimming or if it already appears in downloadTasksTBL. A refused name shows
 * its message in the exists view and leaves the dialog open. An accepted name disables the
 * download button and passes the task, the name, the stored download folder, the executor and the
 * dialog to a DownloadStarter on the executor.
 */
package app.download;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;

import java.util.concurrent.ExecutorService;

import talnoTro.gdm.R;
import talnoTro.gdm.classes.FileNameEditText;
import util.StringChecks;

/**
 * The buttons of a page's blob download dialog (DownloadTask.showNameDialog): download checks the
 * name and hands it to DownloadStarter, whose item DownloadThread writes; cancel closes the
 * dialog; clear empties the name field.
 */
public final class BlobNameClickListener implements View.OnClickListener {
    public final DownloadTask task;
    public final AlertDialog dialog;
    public final FileNameEditText fileName;
    public final TextView exists;
    public final String existsPrefix, existsSuffix, withoutExtension;
    public final MaterialButton downloadBtn;
    public final int sizeUnknown;
    public final ExecutorService executor;
    public final View layout;

    public BlobNameClickListener(DownloadTask task, AlertDialog dialog, FileNameEditText fileName, TextView exists, String existsPrefix, String existsSuffix, String withoutExtension, MaterialButton downloadBtn, int sizeUnknown, ExecutorService executor, View layout) {
        this.task = task;
        this.dialog = dialog;
        this.fileName = fileName;
        this.exists = exists;
        this.existsPrefix = existsPrefix;
        this.existsSuffix = existsSuffix;
        this.withoutExtension = withoutExtension;
        this.downloadBtn = downloadBtn;
        this.sizeUnknown = sizeUnknown;
        this.executor = executor;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            dialog.dismiss();
        } else if (id == R.id.clear) {
            fileName.setText("");
        } else if (id == R.id.download) {
            Editable text = fileName.getText();
            // A null Editable counts as an empty name, and trimming means "  clip.mp4 " is checked
            // and used as "clip.mp4".
            String name = text == null ? "" : text.toString().trim();
            if (!StringChecks.hasText(name)) {
                exists.setText(R.string.file_name_empty);
                exists.setVisibility(View.VISIBLE);
                return;
            }
            // This is an exact, case-sensitive match against every stored file name, so "Clip.mp4"
            // passes when only "clip.mp4" exists.
            if (DownloadStore.getFileNames().contains(name)) {
                // The message is existsPrefix, then the name, then existsSuffix.
                exists.setText(existsPrefix + name + existsSuffix);
                exists.setVisibility(View.VISIBLE);
                return;
            }
            // The button is disabled before the job is submitted, so a second tap cannot queue the
            // same name again while DownloadStarter runs.
            downloadBtn.setEnabled(false);
            // DownloadStarter builds the queued item off the UI thread; its TaskRunnable hands it to
            // DownloadThread, which writes the bytes.
            executor.submit(new DownloadStarter(task, name, (String) DownloadStore.getSettings().a, -1, executor, layout, dialog, 0));
        }
    }
}
