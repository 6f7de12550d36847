/*
 * Click handler for the four buttons that ResumeCheckThread.updateState wires on its dialog, with
 * the mode choosing the action. Mode 0 asks DownloadingService to pause the entry when its status
 * allows it. Mode 1 deletes any partly written file and re-queues the entry from byte zero, using
 * the size and resume data the check thread gathered. Other modes only close the dialog. Both
 * action modes post a DialogActionRunnable to the main thread 400 ms later.
 */
package app.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;
import com.google.android.gms.internal.ads.ol;

import talnoTro.gdm.activities.DownloadingService;

import java.util.ArrayList;

import model.DownloadRequest;

public final class DownloadClickListener2 implements View.OnClickListener {
    public final int mode;
    public final ResumeCheckThread task;

    public DownloadClickListener2(ResumeCheckThread resumeCheckThread, int mode) {
        this.mode = mode;
        this.task = resumeCheckThread;
    }

  @Override
  public final void onClick(View v) {
    switch (this.mode) {
      case 0: {
        DownloadRequest downloadRequest = this.task.download;
        // Only statuses 1, 2, 3 and 6 are switched to 4 and sent to the service. For any other
        // status this block is skipped, but the delayed runnable below is still posted.
        if (downloadRequest.status == 1 || downloadRequest.status == 2 || downloadRequest.status == 3 || downloadRequest.status == 6) {
            downloadRequest.status = 4;
            TaskListAdapter taskListAdapter = this.task.host;
            int id = downloadRequest.id;
            DownloadStore.updateStatus(id, 4);
            Intent downloadServiceIntent = new Intent(taskListAdapter.context, DownloadingService.class);
            Bundle bundle = new Bundle();
            bundle.putString("dStatus", "Pause");
            bundle.putInt("dId", downloadRequest.id);
            downloadServiceIntent.putExtras(bundle);
            taskListAdapter.context.startService(downloadServiceIntent);
        }
        (new Handler(Looper.getMainLooper())).postDelayed(new DialogActionRunnable(this.task, 0), 400L);
        return;
      }

      case 1: {
        TaskListAdapter taskListAdapter = this.task.host;
        DownloadRequest downloadRequest = this.task.download;
        ol folderInfo = DownloadStore.getSettings();
        try {
          DocumentFile documentFile = DocumentFile.fromTreeUri(taskListAdapter.context, Uri.parse(downloadRequest.folderUri));
          DocumentFile[] documentDirFiles = documentFile.listFiles();
            ArrayList<String> fileNames = new ArrayList<>();
            for (DocumentFile file : documentDirFiles) {
                fileNames.add(file.getName());
            }
            // Delete the old file before re-queueing the download
            if (fileNames.contains(downloadRequest.fileName)) {
                // fileNames is filled in the same order as documentDirFiles, so indexOf finds the
                // matching file. If two entries share the name, only the first one is deleted.
                DocumentFile finalDocumentFile = documentDirFiles[fileNames.indexOf(downloadRequest.fileName)];
                if (finalDocumentFile != null) {
                    finalDocumentFile.delete();
                }
            }
            // The stored record is reloaded by id and rewritten. fileName comes from the in-memory
            // request and the URL from the check thread.
            DownloadRequest request = DownloadStore.getDownload(downloadRequest.id);
            request.fileName = downloadRequest.fileName;
            request.url = task.url;
            String contentLength = task.contentLength;
            // contentLength is the header string saved by ResumeCheckThread. A null or non-numeric
            // value makes parseLong throw, and the catch then ends the click with no store update
            // and no follow-up post.
            long size = Long.parseLong(contentLength);
            request.fileSize = size;
            // A size of 0 or -1 selects mode 1 and any other size selects mode 0. For example, a
            // header of 1048576 gives mode 0.
            if (!(size != -1L && size != 0L))
                request.mode = 1;
            else
                request.mode = 0;
            request.folderUri = (String) folderInfo.a;
            request.downloadedBytes = 0L;
            request.status = 2;
            request.retryCount = 0;
            request.downloadSpeed = "Queued";
            request.timeLeft = "-";
            request.networkType = "NotAny";
            request.resumeState = task.resumeState;
            request.resumable = task.resumable;
            SegmentReset.clear(request);
            DownloadStore.updateDownload(request);
          (new Handler(Looper.getMainLooper())).postDelayed(new DialogActionRunnable(this.task, 5), 400L);
        } catch (Exception ignored) {}
        return;
      }

      case 2:
        this.task.dialog.dismiss();
        return;

      default:
        this.task.dialog.dismiss();
        return;
    }
  }
}
