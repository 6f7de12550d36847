/*
 * Saves a base64 data URL to a file in a user-chosen document tree on a background thread while a
 * dialog shows progress. run resolves the folder from the request's folderUri, reuses a same-named
 * file or creates one, and stores its Uri. It then calls writeDataToFile, which decodes and writes
 * the bytes, records completion on the request, saves it and posts the success UI. Failures go to
 * deleteExisting, which removes the file by name and posts a failure message. UI work reaches the
 * main thread through UiTaskRunnable, whose static targets choose between the dialog and a toast
 * depending on whether the dialog is still showing.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import com.google.android.material.button.MaterialButton;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import util.SizeFormatter;
import talnoTro.gdm.R;
import model.DownloadRequest;

public final class DownloadThread extends Thread {
    public final DownloadTask adapter;
    public final Context context;
    public final String dataUrl;
    public final DownloadStore repository;
    public final DownloadRequest item;
    public final AlertDialog dialog;
    public final AppCompatActivity activity;
    public final MaterialButton actionButton;
    public final TextView percentText;
    public final ImageView checkIcon;

    public final LinearLayout detailsLayout;
    public final TextView statusText;
    public final LinearLayout progressLayout;
    public final ProgressBar progressBar;

    /**
     * Running total of decoded bytes written; on success it becomes downloadedBytes and the source
     * of the size text.
     */
    public long bytesWritten;
    /**
     * Target document Uri. run sets it before calling writeDataToFile, which opens it and depends
     * on it being set.
     */
    public Uri uri;

    public DownloadThread(DownloadTask downloadTask, Context context, String str, DownloadStore downloadStore, View view, AppCompatActivity hostActivity, DownloadRequest downloadRequest, AlertDialog alertDialog3) {
        super();
        this.adapter = downloadTask;
        this.context = context;
        this.dataUrl = str;
        this.repository = downloadStore;
        this.activity = hostActivity;
        this.item = downloadRequest;
        this.dialog = alertDialog3;
        this.detailsLayout = (LinearLayout) view.findViewById(R.id.popup);
        this.statusText = (TextView) this.detailsLayout.findViewById(R.id.remove);
        MaterialButton materialButton = (MaterialButton) this.detailsLayout.findViewById(R.id.confirmBtn2);

        // Hides the remove button and shows the progress section for the duration of the save.
        View removeView = view.findViewById(R.id.removeBtn_dl);
        removeView.setVisibility(8);
        this.progressLayout = (LinearLayout) view.findViewById(R.id.changeBtn);
        this.progressLayout.setVisibility(0);
        this.progressBar = (ProgressBar) this.progressLayout.findViewById(R.id.test_protocol_progress);
        this.percentText = (TextView) this.progressLayout.findViewById(R.id.custom_link_info);
        this.checkIcon = (ImageView) this.progressLayout.findViewById(R.id.custom_link_icon);
        this.actionButton = (MaterialButton) this.progressLayout.findViewById(R.id.confirmBtn);

        // The progress-section button and the details-section button share one listener built
        // around the dialog.
        DismissDialogListener buttonListener = new DismissDialogListener(this.dialog, 1);
        this.actionButton.setOnClickListener(buttonListener);
        materialButton.setOnClickListener(buttonListener);
        this.progressBar.setVisibility(0);
        // The check icon starts at zero scale and full transparency so onDownloadComplete can
        // animate it up to full size.
        this.checkIcon.setScaleX(0.0f);
        this.checkIcon.setScaleY(0.0f);
        this.checkIcon.setAlpha(0.0f);
    }

    /**
     * Success UI. If the dialog is still up, the spinner gives way to the check icon and percent
     * text, the button reads done, and the icon grows to full size and opacity over 175 ms.
     * Otherwise only a toast is shown.
     */
    public static void onDownloadComplete(DownloadThread downloadThread) {
        if (downloadThread.dialog.isShowing()) {
            downloadThread.progressBar.setVisibility(8);
            downloadThread.checkIcon.setVisibility(0);
            downloadThread.percentText.setVisibility(0);
            downloadThread.actionButton.setText(R.string.done);
            downloadThread.checkIcon.animate().withLayer().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(175L).start();
            return;
        }
        downloadThread.adapter.dependencies.showToast(downloadThread.context, R.string.download_complete);
    }

    /**
     * Toast-only failure report, used when posting the showStatus variant threw. z true picks the
     * giving-up message; false picks save-failed.
     */
    public static void showErrorMessage(DownloadThread downloadThread, boolean z) {
        Context context = downloadThread.context;
        DownloadTask downloadTask = downloadThread.adapter;
        if (z) {
            downloadTask.dependencies.showToast(context, R.string.giving_up);
        } else {
            downloadTask.dependencies.showToast(context, R.string.save_failed);
        }
    }

    /**
     * Failure report. While the dialog shows, the progress section is replaced by the details
     * section carrying the message; otherwise the same message appears as a toast. z true means
     * giving up; false means the save failed.
     */
    public static void showStatus(DownloadThread downloadThread, boolean z) {
        if (downloadThread.dialog.isShowing()) {
            downloadThread.progressLayout.setVisibility(8);
            downloadThread.detailsLayout.setVisibility(0);
            TextView textView = downloadThread.statusText;
            if (z) {
                textView.setText(R.string.giving_up);
                return;
            } else {
                textView.setText(R.string.save_failed);
                return;
            }
        }
        Context context = downloadThread.context;
        DownloadTask downloadTask = downloadThread.adapter;
        if (z) {
            downloadTask.dependencies.showToast(context, R.string.giving_up);
        } else {
            downloadTask.dependencies.showToast(context, R.string.save_failed);
        }
    }

    /**
     * Deletes the file named downloadRequest.fileName from the request's folder, then posts a
     * failure message. Names are collected in listing order, so indexOf maps back to the matching
     * DocumentFile. For a listing [a.txt, b.png] and the name b.png, index 1 is deleted. If no
     * file has that name, nothing is removed.
     */
    public final void deleteExisting(DownloadRequest downloadRequest) {
        Activity hostActivity = this.activity;
        try {
            DocumentFile directory = DocumentFile.fromTreeUri(this.context, Uri.parse(downloadRequest.folderUri));
            DocumentFile[] files = directory.listFiles();
            ArrayList arrayList = new ArrayList();
            for (DocumentFile file : files) {
                arrayList.add(file.getName());
            }
            if (arrayList.contains(downloadRequest.fileName)) {
                DocumentFile existing = files[arrayList.indexOf(downloadRequest.fileName)];
                if (existing != null) {
                    existing.delete();
                }
            }
        } catch (Exception e) {
            // If the folder cannot be opened or listed, the giving-up status (action 3) is posted,
            // falling back to the toast-only action 4 if posting throws.
            try {
                hostActivity.runOnUiThread(new UiTaskRunnable(this, 3));
            } catch (Exception e2) {
                hostActivity.runOnUiThread(new UiTaskRunnable(this, 4));
            }
            return;
        } catch (Throwable th) {
            // Throwables that are not Exceptions still post the save-failed status before being
            // rethrown.
            try {
                hostActivity.runOnUiThread(new UiTaskRunnable(this, 1));
            } catch (Exception e) {
                hostActivity.runOnUiThread(new UiTaskRunnable(this, 2));
            }
            throw th;
        }
        // Normal end, whether or not a file was deleted: post the save-failed status (action 1),
        // falling back to the toast-only action 2.
        try {
            hostActivity.runOnUiThread(new UiTaskRunnable(this, 1));
        } catch (Exception e) {
            hostActivity.runOnUiThread(new UiTaskRunnable(this, 2));
        }
    }


    /**
     * Writes the decoded payload into uri. Only when the write finished does it record completion
     * on the request and persist it. Every other outcome, including a null descriptor, ends in
     * deleteExisting.
     */
    public final void writeDataToFile() {
        DownloadStore downloadStore = this.repository;
        DownloadRequest downloadRequest = this.item;
        FileOutputStream fileOutputStream = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        boolean written = false;
        try {
            Thread.currentThread().setPriority(10);
            // Mode rwt opens for read and write and truncates, so an overwritten file that was
            // longer keeps no trailing old bytes.
            parcelFileDescriptor = this.context.getContentResolver().openFileDescriptor(this.uri, "rwt");
            FileDescriptor fileDescriptor = parcelFileDescriptor != null ? parcelFileDescriptor.getFileDescriptor() : null;
            if (fileDescriptor != null) {
                // Decode the payload that follows "base64," in the data URL
                byte[] decode = Base64.decode(this.dataUrl.substring(this.dataUrl.indexOf("base64,")).replace("base64,", ""), 0);
                fileOutputStream = new FileOutputStream(fileDescriptor);
                fileOutputStream.write(decode);
                this.bytesWritten += decode.length;
                // Set only after write returns, so a throw during decoding or writing leaves it
                // false.
                written = true;
            }
        } catch (Exception e) {
            deleteExisting(downloadRequest);
        } finally {
            // Both handles are closed before the outcome is recorded; close errors are ignored.
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                }
            }
            try {
                // Success path: the request is updated in memory first, so the saved row carries
                // the final byte count, size text, status and progress.
                if (written) {
                    downloadRequest.downloadSpeed = "Complete";
                    downloadRequest.status = 7;
                    downloadRequest.downloadedBytes = this.bytesWritten;
                    downloadRequest.progress = 100;
                    try {
                        // Formats the byte count with at most two decimals using the pattern 0.##.
                        // A formatting failure leaves empty size text rather than failing the
                        // save.
                        downloadRequest.sizeText = SizeFormatter.format(this.bytesWritten, new DecimalFormat("0.##"));
                    } catch (Exception e) {
                        downloadRequest.sizeText = "";
                    }
                    try {
                        downloadStore.getClass();
                        // The database is closed in finally even if saving throws. Such a throw
                        // then reaches the outer catch and deleteExisting instead of the success
                        // UI.
                        DownloadStore.saveItem(downloadRequest);
                    } finally {
                        downloadStore.getClass();
                        DownloadStore.closeDatabase(DownloadStore.getDatabase());
                    }
                    // The success UI is posted only after the row has been saved.
                    this.activity.runOnUiThread(new UiTaskRunnable(this, 0));
                } else {
                    deleteExisting(downloadRequest);
                }
            } catch (Exception e) {
                deleteExisting(downloadRequest);
            } finally {
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Resolves the target file and hands off to writeDataToFile. A tree whose name is null is
     * treated as unusable: the thrown exception lands in the catch, which sends the request to
     * deleteExisting.
     */
    @Override
    public final void run() {
        DownloadRequest downloadItem = this.item;
        super.run();
        try {
            DocumentFile defaultDownloadDirectory = DocumentFile.fromTreeUri(this.context, Uri.parse(downloadItem.folderUri));
            if (defaultDownloadDirectory.getName() == null) {
                throw new Exception();
            }
            // An existing file with the same name is opened "rwt" and overwritten instead of
            // getting a new name.
            DocumentFile existingFile = defaultDownloadDirectory.findFile(downloadItem.fileName);
            Uri fileUri = null;
            // A null from createFile means no file could be made, so the request ends in
            // deleteExisting without writing anything.
            if (existingFile == null) {
                DocumentFile newFile = defaultDownloadDirectory.createFile(downloadItem.mimeType, downloadItem.fileName);
                if (newFile == null) {
                    deleteExisting(downloadItem);
                    return;
                }
                fileUri = (Uri) newFile.getUri();
            } else {
                fileUri = (Uri) existingFile.getUri();
            }
            this.uri = fileUri;
            try {
                writeDataToFile();
            } catch (Exception e) {
                deleteExisting(downloadItem);
            }
        } catch (Exception e) {
            deleteExisting(downloadItem);
        }
    }
}
