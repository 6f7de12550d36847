/*
 * A bottom sheet for one pending page download: it fills an editable name from the task, shows the
 * size when it is known, and on Download checks the trimmed name and hands everything to
 * DownloadEnqueueTask on a new thread, passing the sheet itself along. close and showMessage are
 * public so that holders of the sheet can shut it or show a short toast.
 */
package app.download.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.DecimalFormat;

import app.download.DownloadStore;
import app.download.DownloadTask3;
import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;
import util.SizeFormatter;
import util.StringChecks;

/**
 * The download sheet of a page's download (DownloadTask3): the file name can be changed, and
 * Download queues the file through DownloadEnqueueTask, which has DownloadingService start it.
 */
public final class DownloadScreen extends BottomSheetDialogFragment {
    public MainActivity callback;
    public DownloadTask3 task;

    /** Shows the sheet for the task on its activity. */
    public static void show(DownloadTask3 task) {
        DownloadScreen screen = new DownloadScreen();
        screen.task = task;
        screen.callback = task.mainActivity;
        screen.show(task.mainActivity.fragmentManager(), "downloadScreen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_download_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (task == null) {
            dismiss();
            return;
        }
        EditText name = view.findViewById(R.id.downloadScreenName);
        name.setText(task.fileName);
        TextView size = view.findViewById(R.id.downloadScreenSize);
        // The size text stays as laid out when the length is zero or negative; the "0.##" pattern
        // keeps at most two decimals and drops trailing zeros, so 2.50 shows as 2.5.
        if (task.contentLength > 0) size.setText(SizeFormatter.format(task.contentLength, new DecimalFormat("0.##")));
        view.findViewById(R.id.downloadScreenStart).setOnClickListener(v -> {
            Editable text = name.getText();
            // A name of only spaces trims to empty and is refused with a toast, leaving the sheet
            // open for another try.
            if (text == null || !StringChecks.hasText(text.toString().trim())) {
                showMessage(requireContext(), R.string.file_name_empty);
                return;
            }
            // The enqueue runs on its own thread, off the main thread, with the trimmed name; the
            // sheet is not dismissed here.
            new Thread(new DownloadEnqueueTask(this, callback, callback, -1, text.toString().trim(),
                    (String) DownloadStore.getSettings().a, task.contentLength, task.url, task.pageUrl,
                    task.cookie, task.userAgent, task.mimeType, 1, 0, task.store)).start();
        });
    }

    /**
     * dismissAllowingStateLoss does not throw when the activity's state is already saved, so this
     * may be called while the activity is in the background.
     */
    public void close() {
        dismissAllowingStateLoss();
    }

    public void showMessage(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
