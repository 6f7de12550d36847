/*
 * Prepares a download on a worker thread, then shows its name dialog and submits it. run() parses
 * the size and derives an extension from the MIME type. It builds a base name from the page URL
 * and title, checks the download store for an entry with the same name or page URL, and picks a
 * free name by adding a numeric suffix until no name in the storage folder or the store matches.
 * It then posts ErrorRunnable objects to the activity's UI thread, with a code that depends on
 * success or failure. showNameDialog builds a non-cancelable dialog whose listeners share one
 * single-thread executor, and both enqueue methods submit a DownloadThread to a given executor.
 */
package app.download;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import talnoTro.gdm.R;
import talnoTro.gdm.classes.FileNameEditText;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.DownloadRequest;

import util.StringChecks;

import util.SizeFormatter;

import app.util.ToastTask;

public final class DownloadTask extends Thread {

    /**
     * Supplies the context, download store, activity and media controller used by run() and the
     * static methods.
     */
    public final BlobDownloadBridge dependencies;
    /**
     * Free name chosen by run(), with a (n) suffix when the plain name is taken; pre-filled in the
     * dialog.
     */
    public String fileName;
    /**
     * Dot-prefixed extension, or .unknown when none is mapped; null until run() reaches the MIME
     * lookup.
     */
    public String fileExtension;
    public final String url;
    public final String mimeType;
    /**
     * Parsed from sizeText in run(); a value of 0 or -1 makes the dialog show its size-unknown
     * text.
     */
    public long fileSize;
    /**
     * Base name plus extension before any suffix; used for the store lookup and inside the
     * already-exists message.
     */
    public String filePath;
    public String userAgent;
    public final String pageUrl;
    public final String sizeText;
    /**
     * Both flags are set by run() from the store lookup and read by showNameDialog to pick the
     * warning text.
     */
    public boolean alreadyDownloaded = false;
    public boolean alreadyQueued = false;
    public String fileType;
    public final String title;

    /**
     * url2 is kept as pageUrl and size as sizeText; nothing is parsed until run().
     */
    public DownloadTask(BlobDownloadBridge dependencies, String url, final String mimetype, String url2, final String size, final String type, final String title) {
        this.dependencies = dependencies;
        this.url = url;
        this.mimeType = mimetype;
        this.pageUrl = url2;
        this.sizeText = size;
        this.fileType = type;
        this.title = title;
    }

    /**
     * Fills the fields that showNameDialog reads, then reports the outcome on the UI thread.
     */
    @Override
    public void run() {
        super.run();
        // 1 when resolving the user agent failed; handed to the completion task
        int userAgentFailed = 0;
        // The inner handler takes every Exception, so this one sees Errors and anything thrown by
        // its first runOnUiThread call; it posts the toast and rethrows, ending the thread.
        try {
            try {
                // A non-numeric sizeText throws NumberFormatException, which leads to code 4 and
                // an early return below.
                fileSize = Long.parseLong(sizeText);

                if (!StringChecks.hasText(fileType)) {
                    fileType = "unknown";
                }

                fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                // A mapped extension of bin becomes null here and then .unknown at the next check;
                // an unmapped MIME type gives .unknown directly.
                if (fileExtension != null) {
                    if (fileExtension.equals("bin")) fileExtension = null;
                    else fileExtension = "." + fileExtension;
                } else {
                    fileExtension = ".unknown";
                }

                if (fileExtension == null) fileExtension = ".unknown";
                // Base name without extension; both filePath and fileName are derived from it.
                final String tempFileName = FileNameUtils.generateName(pageUrl, title, null);
                filePath = tempFileName + fileExtension;

                final Context context = dependencies.context;
                final DownloadStore databaseHelper = dependencies.downloadHelper;
                // Reads the settings field as a tree URI string naming the storage folder that is
                // scanned for names below.
                final DocumentFile dF = DocumentFile.fromTreeUri(context, Uri.parse((String) DownloadStore.getSettings().a));
                final ArrayList actualFiles = databaseHelper.getAllFileNames();
                final ArrayList allFiles = new ArrayList<>();

                // -1 stands for no matching row in the store.
                int id = -1;

                try {
                    // The exact name is tried first; only when it misses is the page URL tried,
                    // and only a URL match marks the task as queued.
                    id = databaseHelper.findDownloadId(filePath);
                    if (-1 == id) {
                        id = databaseHelper.findDownloadIdByUrl(pageUrl);
                        if (-1 != id) {
                            alreadyQueued = true;
                        }
                    }

                    // A match from either lookup counts as already downloaded only if the stored
                    // size equals fileSize.
                    if (-1 != id && databaseHelper.isSameSize(id, fileSize)) {
                        alreadyDownloaded = true;
                    }

                } catch (Exception z) {
                    // A failing lookup clears both flags rather than aborting, so the dialog shows
                    // no warning.
                    alreadyDownloaded = false;
                    alreadyQueued = false;
                }

                // collect the names already in the storage folder
                for (final DocumentFile d : dF.listFiles()) {
                    allFiles.add(d.getName());
                }

                // check in db
                allFiles.addAll(actualFiles);

                // add a suffix to file name if it already exists
                if (allFiles.contains(filePath)) {
                    boolean exists = true;
                    // Example: if report.pdf and report(1).pdf are taken, suffix goes 1, 2 and
                    // fileName becomes report(2).pdf; the loop stops at the first free suffix.
                    int suffix = 1;
                    do {
                        fileName = tempFileName + "(" + suffix + ")" + fileExtension;
                        if (allFiles.contains(fileName))
                            suffix++;

                        else {
                            exists = false;
                        }
                    }
                    while (exists);
                } else fileName = filePath;

                // Appends a fixed app token and version to the default WebView agent; a failure
                // sets userAgentFailed to 1 before rethrowing, so the ToastTask below receives 1.
                try {
                    userAgent = WebSettings.getDefaultUserAgent(context) + " " + "SampleGet" + "/" + "90.11.4.0";
                    // strip off the webview marker
                    userAgent = userAgent.replace("; wv", "");
                } catch (Throwable e) {
                    userAgentFailed = 1;
                    throw e;
                }
            } catch (Exception e) {
                // Failure path: posts code 4, then a ToastTask carrying the failure flag; code 3
                // is posted if the toast post throws. The return skips the success post below.
                dependencies.activity.runOnUiThread(new ErrorRunnable(this, 4));
                try {
                    dependencies.activity.runOnUiThread(new ToastTask(userAgentFailed, 2, this));
                } catch (Exception e2) {
                    dependencies.activity.runOnUiThread(new ErrorRunnable(this, 3));
                }
                return;
            }
        } catch (Throwable e) {
            try {
                dependencies.activity.runOnUiThread(new ToastTask(userAgentFailed, 2, this));
            } catch (Exception e3) {
                dependencies.activity.runOnUiThread(new ErrorRunnable(this, 3));
            }
            throw e;
        }

        try {
            // Success path: posts code 0 on the UI thread, or code 3 if that post throws.
            dependencies.activity.runOnUiThread(new ErrorRunnable(this, 0));
        } catch (Exception q) {
            dependencies.activity.runOnUiThread(new ErrorRunnable(this, 3));
        }
    }

    /**
     * Same steps as enqueueTask: builds a DownloadThread from the task's URL and dependencies and
     * submits it, returning without waiting for the download.
     */
    public static void enqueueTaskFromView(DownloadTask task, ExecutorService downloadThread, View layout, DownloadRequest request, AlertDialog alertDialog) {
        // start download thread
        final BlobDownloadBridge dependencies = task.dependencies;
        downloadThread.submit(new DownloadThread(task, dependencies.context, task.url, dependencies.downloadHelper, layout, dependencies.activity, request, alertDialog));
    }

    /**
     * With show equal to 1, builds and shows the dialog on the calling thread; any other value
     * posts code 5, or code 6 if that post throws. An exception while building the dialog ends the
     * method with no dialog shown.
     */
    public static void showNameDialog(DownloadTask task, final int show) {

        final BlobDownloadBridge dependencies = task.dependencies;
        if (show == 1) {
            try {
                // Example: fileSize 0 or -1 gives 1, and the size field shows fixed text instead
                // of a formatted size.
                final int sizeUnknown = ((task.fileSize != -1) && (task.fileSize != 0)) ? 0 : 1;

                Context context = dependencies.context;
                // The prefix and suffix wrap filePath in the already-exists message; they and
                // withoutExtension are also handed to the click listener.
                final String existsPrefix = context.getString(2131755194);
                final String existsSuffix = context.getString(2131755055);
                final String alreadyQueued = context.getString(2131755547);
                final String withoutExtension = context.getString(2131755209);

                // show file name dialog
                final MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(context);
                // Inflated with the media controller as parent for layout params but not attached
                // to it; the dialog owns the view.
                final View layout = dependencies.activity.getLayoutInflater().inflate(2131427471, dependencies.mediaController, false);
                alertDialog.setView(layout);
                final AlertDialog newAlert = alertDialog.create();

                // The extension row stays hidden unless fileExtension has text.
                if (StringChecks.hasText(task.fileExtension)) {
                    LinearLayout extensionLayout = layout.findViewById(R.id.extension_layout);
                    extensionLayout.setVisibility(View.VISIBLE);
                    MaterialTextView extensionText = extensionLayout.findViewById(R.id.extension);
                    extensionText.setText(task.fileExtension);
                }

                final FileNameEditText fileName = layout.findViewById(R.id.name);
                final TextView fileSize = layout.findViewById(R.id.size);
                final TextView exists = layout.findViewById(R.id.exists);
                final TextView url = layout.findViewById(R.id.url);
                final MaterialButton downloadBtn = layout.findViewById(R.id.download);
                final MaterialButton cancelBtn = layout.findViewById(R.id.cancel);
                final ImageButton clearBtn = layout.findViewById(R.id.clear);
                final ImageButton mkDirBtn = layout.findViewById(R.id.mk_dir);

                // The warning and the new button text appear only when alreadyDownloaded is set;
                // alreadyQueued only picks which message is shown.
                if (!task.alreadyQueued) {
                    if (task.alreadyDownloaded) {
                        exists.setVisibility(View.VISIBLE);
                        exists.setText(existsPrefix + task.filePath + existsSuffix);
                        downloadBtn.setText(2131755637);
                    }
                } else {
                    if (task.alreadyDownloaded) {
                        exists.setVisibility(View.VISIBLE);
                        exists.setText(alreadyQueued);
                        downloadBtn.setText(2131755637);
                    }
                }

                url.setText(task.pageUrl);
                // Pre-fills the suffixed free name rather than filePath.
                fileName.setText(task.fileName);

                // set file size
                if (sizeUnknown == 1) {
                    fileSize.setText(context.getString(2131755628));
                } else {
                    // The format allows at most two fraction digits, e.g. 1.5 rather than 1.50.
                    fileSize.setText(SizeFormatter.format(task.fileSize, new DecimalFormat("0.##")));
                }

                fileName.setOnFocusChangeListener(new SearchFocusListener(exists, 0));

                fileName.addTextChangedListener(new SearchInputWatcher(exists, downloadBtn, 0));

                // single-thread executor for the download
                final ExecutorService downloadThread = Executors.newSingleThreadExecutor();

                // set onclick listener
                final BlobNameClickListener clickListener = new BlobNameClickListener(task, newAlert, fileName, exists, existsPrefix, existsSuffix, withoutExtension, downloadBtn, sizeUnknown, downloadThread, layout);
                // The same listener instance serves the name field and all four buttons, sharing
                // the dialog, executor and views it was built with.
                fileName.setOnClickListener(clickListener);
                downloadBtn.setOnClickListener(clickListener);
                cancelBtn.setOnClickListener(clickListener);

                clearBtn.setOnClickListener(clickListener);

                mkDirBtn.setOnClickListener(clickListener);

                // The executor created above is handed to the dismiss listener, so its lifetime
                // follows the dialog.
                final ExecutorShutdownListener listener = new ExecutorShutdownListener(downloadThread, 0);
                newAlert.setOnDismissListener(listener);
                // Outside touches and the back key are ignored, so the dialog closes only through
                // code run by its own buttons.
                newAlert.setCanceledOnTouchOutside(false);
                newAlert.setCancelable(false);
                newAlert.show();
            } catch (Exception e) {

            }

        } else {
            try {
                dependencies.activity.runOnUiThread(new ErrorRunnable(task, 5));
            } catch (Exception e) {
                dependencies.activity.runOnUiThread(new ErrorRunnable(task, 6));
            }
        }
    }

    /**
     * Wraps the task's URL, context, store and activity with the given layout, request and dialog
     * in a DownloadThread and submits it to the executor.
     */
    public static void enqueueTask(DownloadTask task, ExecutorService downloadThread, View layout, DownloadRequest request, AlertDialog alertDialog) {
        // start download thread
        final BlobDownloadBridge dependencies = task.dependencies;
        downloadThread.submit(new DownloadThread(task, dependencies.context, task.url, dependencies.downloadHelper, layout, dependencies.activity, request, alertDialog));
    }
}
