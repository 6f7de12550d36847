/*
 * Worker thread that probes a download's URL and then reconfigures a dialog from the result. run
 * sends a GET with the download's user agent. On a 2xx status it saves the Content-Length header
 * and sends a second request with a Range header to learn whether the server answers 206. It
 * records the outcome in its public fields and hands a code back to the UI thread through
 * runOnUiThread. updateState turns such a code into which dialog views and buttons are shown, and
 * attaches DownloadClickListener2 handlers that act on the fields this thread filled.
 */
package app.download;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import model.DownloadRequest;

public final class ResumeCheckThread extends Thread {
    public final MaterialButton cancelButton;
    /**
     * Set by run to 1 when the ranged request got 206, and to 0 otherwise. updateState shows the
     * primary button for 1 and the secondary button for anything else.
     */
    public int resumable;
    public final Dialog dialog;
    public final MaterialButton doneButton;
    public final TextView errorText;
    public final DownloadRequest download;
    public final int index;
    public final TextView detailText;
    /**
     * Raw Content-Length header from the first request. It stays null if the status was not 2xx or
     * the header is absent, and it is parsed later in updateState and DownloadClickListener2.
     */
    public String contentLength = null;
    /**
     * Holds "Resumable" or "Unresumable" after a 2xx check. It is shown in detailText and copied
     * into the re-queued request.
     */
    public String resumeState = null;
    public final MaterialButton primaryButton;
    public final ProgressBar progressBar;
    public final MaterialButton secondaryButton;
    public final TextView titleText;
    public final TaskListAdapter host;
    public final String url;
    /**
     * Set to "Yes" only when the first request returned 2xx; otherwise it stays null.
     */
    public String responseOk = null;

    /**
     * Must be built on the main thread because it changes view visibility: the progress bar is
     * made visible (0) and the inline retry button gone (8).
     */
    public ResumeCheckThread(TaskListAdapter taskListAdapter, DownloadRequest downloadRequest, String url, ImageButton inlineRetry, ProgressBar progressBar, MaterialButton primaryButton, MaterialButton secondaryButton, MaterialButton cancelButton, MaterialButton doneButton, TextView errorText, TextView detailText, TextView titleText, Dialog dialog, int index) {
        this.host = taskListAdapter;
        this.download = downloadRequest;
        this.url = url;
        this.progressBar = progressBar;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.cancelButton = cancelButton;
        this.doneButton = doneButton;
        this.errorText = errorText;
        this.detailText = detailText;
        this.titleText = titleText;
        this.dialog = dialog;
        this.index = index;
        progressBar.setVisibility(0);
        inlineRetry.setVisibility(8);
    }

    // state: 0 = generic failure, 1 = server reachable, 2..4 = connection errors, 5 = non-2xx response
    public static void updateState(ResumeCheckThread thread, int state) {
        TextView titleText = thread.titleText;
        ProgressBar progress = thread.progressBar;
        MaterialButton doneButton = thread.doneButton;
        MaterialButton secondaryButton = thread.secondaryButton;
        MaterialButton cancelButton = thread.cancelButton;
        MaterialButton primaryButton = thread.primaryButton;
        TextView errorText = thread.errorText;
        TextView detailText = thread.detailText;
        // Every state hides the progress bar. Visibility 0 shows a view and 8 removes it from
        // layout.
        switch (state) {
            case 0:
                progress.setVisibility(8);
                titleText.setText(2131755458);
                titleText.setVisibility(0);
                primaryButton.setVisibility(8);
                cancelButton.setVisibility(0);
                secondaryButton.setVisibility(8);
                doneButton.setVisibility(8);
                break;
            case 1:
                try {
                    long providedSize = thread.download.fileSize;
                    long fetchedSize = Long.parseLong(thread.contentLength);
                    // The size check comes first. With fileSize 5000, a header of "5000" lets the
                    // flow go on, while "4999" shows the mismatch title with only the cancel
                    // button.
                    if (providedSize != fetchedSize) {
                        progress.setVisibility(8);
                        titleText.setText(2131755237);
                        titleText.setVisibility(0);
                        primaryButton.setVisibility(8);
                        cancelButton.setVisibility(0);
                        secondaryButton.setVisibility(8);
                        doneButton.setVisibility(8);
                        break;
                    }
                    // responseOk is null when run never saw a 2xx status. The equals call then
                    // throws a NullPointerException, which the catch below handles.
                    if (thread.responseOk.equals("Yes")) {
                        int resumeFlag = thread.resumable;
                        // A resumable server gets the primary button, whose handler is mode 0 of
                        // DownloadClickListener2. Otherwise the secondary button is shown, mode 1,
                        // which re-queues the download from byte zero.
                        if (resumeFlag == 1) {
                            progress.setVisibility(8);
                            primaryButton.setVisibility(0);
                            primaryButton.setEnabled(true);
                            primaryButton.setText(2131755516);
                            doneButton.setVisibility(0);
                            secondaryButton.setVisibility(8);
                            detailText.setText(thread.resumeState);
                            detailText.setVisibility(0);
                            cancelButton.setVisibility(8);
                            break;
                        } else {
                            progress.setVisibility(8);
                            titleText.setText(2131755231);
                            titleText.setVisibility(0);
                            primaryButton.setVisibility(8);
                            secondaryButton.setVisibility(0);
                            detailText.setText(thread.resumeState);
                            detailText.setVisibility(0);
                            cancelButton.setVisibility(8);
                            doneButton.setVisibility(0);
                        }
                        break;
                    } else {
                        progress.setVisibility(8);
                        titleText.setText(2131755233);
                        titleText.setVisibility(0);
                        primaryButton.setVisibility(8);
                        cancelButton.setVisibility(0);
                        secondaryButton.setVisibility(8);
                        doneButton.setVisibility(8);
                        break;
                    }
                } catch (NumberFormatException | NullPointerException e) {
                    progress.setVisibility(8);
                    primaryButton.setVisibility(8);
                    doneButton.setVisibility(8);
                    cancelButton.setVisibility(0);
                    secondaryButton.setVisibility(8);
                    errorText.setText(2131755624);
                    errorText.setVisibility(0);
                }
                break;
            // States 2 to 4 differ only in the message put in errorText.
            case 2:
                progress.setVisibility(8);
                primaryButton.setVisibility(8);
                doneButton.setVisibility(8);
                cancelButton.setVisibility(0);
                secondaryButton.setVisibility(8);
                errorText.setText(2131755114);
                errorText.setVisibility(0);
                break;
            case 3:
                progress.setVisibility(8);
                primaryButton.setVisibility(8);
                doneButton.setVisibility(8);
                cancelButton.setVisibility(0);
                secondaryButton.setVisibility(8);
                errorText.setText(2131755425);
                errorText.setVisibility(0);
                break;
            case 4:
                progress.setVisibility(8);
                primaryButton.setVisibility(8);
                doneButton.setVisibility(8);
                cancelButton.setVisibility(0);
                secondaryButton.setVisibility(8);
                errorText.setText(2131755152);
                errorText.setVisibility(0);
                break;
            // State 5 shows its message in titleText rather than errorText.
            case 5:
                progress.setVisibility(8);
                titleText.setText(2131755234);
                titleText.setVisibility(0);
                primaryButton.setVisibility(8);
                cancelButton.setVisibility(0);
                secondaryButton.setVisibility(8);
                doneButton.setVisibility(8);
                break;
        }

        // Listeners are set on all four buttons in every state, whether shown or not: primary to
        // mode 0, secondary to mode 1, and cancel and done to modes 2 and 3, both of which dismiss
        // the dialog.
        primaryButton.setOnClickListener(new DownloadClickListener2(thread, 0));
        secondaryButton.setOnClickListener(new DownloadClickListener2(thread, 1));
        cancelButton.setOnClickListener(new DownloadClickListener2(thread, 2));
        doneButton.setOnClickListener(new DownloadClickListener2(thread, 3));
    }

    @Override
    public final void run() {
        int flag;
        DownloadRequest downloadRequest = this.download;
        TaskListAdapter taskListAdapter = this.host;
        // This thread was built without a Runnable, so Thread.run returns at once here.
        super.run();
        HttpURLConnection headConnection = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(this.url);
            headConnection = (HttpURLConnection) url.openConnection();
            // Both requests time out after 45 seconds of connecting or waiting for data. A timeout
            // surfaces as SocketTimeoutException.
            headConnection.setReadTimeout(45000);
            headConnection.setConnectTimeout(45000);
            String userAgent = downloadRequest.userAgent;
            headConnection.setRequestProperty("User-Agent", userAgent);
            // getResponseCode sends the request. HttpURLConnection uses GET by default and follows
            // same-protocol redirects, so the code read here is the final one.
            int headResponse = headConnection.getResponseCode();
            // Integer division keeps the hundreds digit. 200 and 204 give 2 and count as success,
            // while 404 or 503 give 4 or 5 and lead to flag 5.
            int statusDiv = headResponse / 100;
            if (statusDiv == 2) {
                this.responseOk = "Yes";
                this.contentLength = headConnection.getHeaderField("Content-Length");
                // A second request with a range header tells whether the server supports resuming
                connection = (HttpURLConnection) url.openConnection();
                String rangeKey = "Range";
                String rangeValue = "bytes=0-";
                // bytes=0- asks for the whole file as a range. A server that honours ranges
                // answers 206 Partial Content, and one that ignores the header answers 200.
                connection.setRequestProperty(rangeKey, rangeValue);
                connection.setReadTimeout(45000);
                connection.setConnectTimeout(45000);
                String userAgent2 = downloadRequest.userAgent;
                connection.setRequestProperty("User-Agent", userAgent2);
                if (connection.getResponseCode() == 206) {
                    this.resumeState = "Resumable";
                    this.resumable = 1;
                } else {
                    this.resumeState = "Unresumable";
                    this.resumable = 0;
                }
                flag = 1;
            } else {
                flag = 5;
            }
        } catch (SocketTimeoutException timeout) {
            if (headConnection != null) {
                try {
                    // Reading the input stream can throw, for example on an error status, so each
                    // close and disconnect pair is wrapped and any exception from it is swallowed.
                    headConnection.getInputStream().close();
                    headConnection.disconnect();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                try {
                    connection.getInputStream().close();
                    connection.disconnect();
                } catch (Exception ignored) {
                }
            }
            // Views can't be touched from this worker thread, so the outcome goes through the
            // adapter's activity. The codes posted are 1 for a timeout, 2 for a malformed URL, 3
            // for other I/O errors and 4 for any other failure.
            Activity activity = taskListAdapter.activity;
            DialogActionRunnable timeoutRun = new DialogActionRunnable(this, 1);
            activity.runOnUiThread(timeoutRun);
            return;
        } catch (MalformedURLException mal) {
            if (headConnection != null) {
                try {
                    headConnection.getInputStream().close();
                    headConnection.disconnect();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                try {
                    connection.getInputStream().close();
                    connection.disconnect();
                } catch (Exception ignored) {
                }
            }
            Activity activity = taskListAdapter.activity;
            DialogActionRunnable mRun = new DialogActionRunnable(this, 2);
            activity.runOnUiThread(mRun);
            return;
        } catch (IOException io) {
            if (headConnection != null) {
                try {
                    headConnection.getInputStream().close();
                    headConnection.disconnect();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                try {
                    connection.getInputStream().close();
                    connection.disconnect();
                } catch (Exception ignored) {
                }
            }
            Activity activity = taskListAdapter.activity;
            DialogActionRunnable ioRun = new DialogActionRunnable(this, 3);
            activity.runOnUiThread(ioRun);
            return;
        } catch (Exception e) {
            if (headConnection != null) {
                try {
                    headConnection.getInputStream().close();
                    headConnection.disconnect();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                try {
                    connection.getInputStream().close();
                    connection.disconnect();
                } catch (Exception ignored) {
                }
            }
            Activity activity = taskListAdapter.activity;
            DialogActionRunnable otherRun = new DialogActionRunnable(this, 4);
            activity.runOnUiThread(otherRun);
            return;
        } catch (Throwable t) {
            if (headConnection != null) {
                try {
                    headConnection.getInputStream().close();
                    headConnection.disconnect();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                try {
                    connection.getInputStream().close();
                    connection.disconnect();
                } catch (Exception ignored) {
                }
            }
            taskListAdapter.activity.runOnUiThread(new DialogActionRunnable(this, 4));
            throw t;
        }
        // On the success path the same cleanup runs first. Then flag, which is 1 for a 2xx check
        // and 5 otherwise, is posted through a ToastTask.
        if (headConnection != null) {
            try {
                headConnection.getInputStream().close();
                headConnection.disconnect();
            } catch (Exception ignored) {
            }
        }
        if (connection != null) {
            try {
                connection.getInputStream().close();
                connection.disconnect();
            } catch (Exception ignored) {
            }
        }
        taskListAdapter.activity.runOnUiThread(new app.util.ToastTask(flag, 8, this));
    }
}
