/*
 * Reacts to clicks on two dialog buttons, told apart by their raw view ids, using download details
 * captured at construction. For one id it reads the stored status of downloadId, asks
 * DownloadingService to pause that download when the status is 1, 2, 3 or 6, and then posts a
 * ResumeDownloadTask on the main looper 400 ms later. For the other id it checks the typed file
 * name against DownloadStore and against the files already in the storage tree, picks a connection
 * count, and starts a DownloadThread2 before dismissing the dialog. When something blocks a
 * download, the reason is reported by setting statusText.
 */
package app.download;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import com.google.android.gms.internal.ads.ol;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.textview.MaterialTextView;

import talnoTro.gdm.activities.DownloadingService;
import talnoTro.gdm.activities.FirstActivity;
import talnoTro.gdm.classes.FileNameEditText;
import util.StringChecks;

import java.util.ArrayList;

/** Handles the start and pause buttons of the new-download dialog. */
public final class DownloadDialogClickListener implements View.OnClickListener {

    public final String headers;
    public final String resumeSizeUnit;
    public final FirstActivity activity;
    public final FileNameEditText fileNameInput;
    public final MaterialTextView statusText;
    /**
     * Byte size compared by DownloadStore.matchesDownload and matchesCompletedDownload, and
     * checked against the chosen connection count before a new download starts; a value smaller
     * than that count, including a negative one, blocks the start.
     */
    public final long fileSize;
    /**
     * Prefix placed before the file name in the status text shown for an existing entry.
     */
    public final String fileTitle;
    public final String fileSizeText;
    public final String fileSizeUnit;
    public final MaterialButton actionButton;
    /**
     * Passed unchanged to DownloadThread2 and ResumeDownloadTask; for a name that is already
     * stored, the resume-size message is only considered when this is 1.
     */
    public final int segmentCount;
    public final String resumeSizeText;
    public final MaterialButton openButton;
    /**
     * When non-zero this count is used directly and the slider is ignored; zero means the count
     * comes from segmentSlider.
     */
    public final int connectionCount;
    /**
     * Only the exact string "Resumable" lets the slider choose more than one connection.
     */
    public final String transferType;
    public final Slider segmentSlider;
    public final String fileUrl;
    public final String cookies;
    public final String userAgent;
    public final Dialog dialog;
    /**
     * Unboxed to int in the status branch, so a null value throws NullPointerException there.
     */
    public final Integer downloadId;

    public DownloadDialogClickListener(
            FirstActivity activity,
            FileNameEditText fileNameInput,
            MaterialTextView statusText,
            long fileSize,
            String fileTitle,
            String fileSizeText,
            String fileSizeUnit,
            MaterialButton actionButton,
            int segmentCount,
            String resumeSizeText,
            String resumeSizeUnit,
            MaterialButton openButton,
            int connectionCount,
            String transferType,
            Slider segmentSlider,
            String fileUrl,
            String cookies,
            String userAgent,
            String headers,
            Dialog dialog,
            Integer downloadId) {
        this.activity = activity;
        this.fileNameInput = fileNameInput;
        this.statusText = statusText;
        this.fileSize = fileSize;
        this.fileTitle = fileTitle;
        this.fileSizeText = fileSizeText;
        this.fileSizeUnit = fileSizeUnit;
        this.actionButton = actionButton;
        this.segmentCount = segmentCount;
        this.resumeSizeText = resumeSizeText;
        this.resumeSizeUnit = resumeSizeUnit;
        this.openButton = openButton;
        this.connectionCount = connectionCount;
        this.transferType = transferType;
        this.segmentSlider = segmentSlider;
        this.fileUrl = fileUrl;
        this.cookies = cookies;
        this.userAgent = userAgent;
        this.headers = headers;
        this.dialog = dialog;
        this.downloadId = downloadId;
    }

    /** Routes the click to the appropriate dialog-button handler. */
    @Override
    public void onClick(View v) {
        // Copies the fields into locals; which branch runs depends only on the clicked view's id.
        int id = v.getId();
        String fileSizeText = this.fileSizeText;
        String fileSizeUnit = this.fileSizeUnit;
        TextView actionButton = this.actionButton;
        String resumeSizeText = this.resumeSizeText;
        String resumeSizeUnit = this.resumeSizeUnit;
        View openButton = this.openButton;

        // getClass() here and on settings below throws NullPointerException early if the reference
        // is null; the DownloadStore methods themselves are called statically.
        activity.getClass();
        MaterialTextView statusText = this.statusText;
        int segmentCount = this.segmentCount;
        String transferType = this.transferType;
        String fileUrl = this.fileUrl;
        Dialog dialog = this.dialog;
        if (id != 2131230983) {
            Dialog activeDialog = dialog;
            String transfer = transferType;
            int segments = segmentCount;
            // Any id other than the two handled ones does nothing.
            if (id != 2131231358) return;
            DownloadStore settings = this.activity.settings;
            Integer downloadId = this.downloadId;
            settings.getClass();
            int intValue = downloadId;
            int i = DownloadStore.getStatus(intValue);
            // Status 7 stops here with a message; no pause is sent and no resume task is posted.
            if (i == 7) {
                int messageId = 2131755606;
                statusText.setText(messageId);
                statusText.setVisibility(0);
                return;
            }
            // For statuses 1, 2, 3 and 6 the record is first set to 4 in the store and a Pause
            // command with the id is sent to DownloadingService; any other status goes straight to
            // the delayed task.
            if (i == 1 || i == 2 || i == 3 || i == 6) {
                DownloadStore settings1 = this.activity.settings;
                int intValue1 =
                        downloadId;
                settings1.getClass();
                DownloadStore.updateStatus(intValue1, 4);
                Intent intent = new Intent(this.activity, DownloadingService.class);
                Bundle bundle = new Bundle();
                bundle.putString("dStatus", "Pause");
                bundle.putInt("dId", downloadId);
                intent.putExtras(bundle);
                this.activity.startService(intent);
            }
            // The ResumeDownloadTask is queued on the main thread 400 ms after this click, so the
            // store update and service start above are issued before it runs.
            new Handler(Looper.getMainLooper()).postDelayed(new ResumeDownloadTask(this.activity, downloadId, segments, fileUrl, transfer, activeDialog), 400L);
            return;
        }
        this.activity.settings.getClass();

        // Storage location for new downloads
        ol urlHolder = DownloadStore.getSettings();


        Editable editableFileName = this.fileNameInput.getText();
        // An empty or missing name skips this block and reaches the message set at the end of the
        // method.
        if (StringChecks.hasText(editableFileName)) {
            String fileName = editableFileName.toString();
            String storagePath = (String) urlHolder.a;
            this.activity.settings.getClass();
            // A name already known to DownloadStore never starts a new download; the code below
            // only chooses which message and button label to show.
            if (DownloadStore.getFileNames().contains(fileName)) {
                statusText.setVisibility(0);
                try {
                    this.activity.settings.getClass();
                    int taskId = DownloadStore.findDownloadId(fileName);
                    // -1 means no record id was found for the name.
                    if (-1 == taskId) {
                        statusText.setText(2131755195);
                        actionButton.setText(2131755186);
                        return;
                    }
                    this.activity.settings.getClass();
                    // When the stored entry matches fileSize, the status shows the title, the name
                    // and the full size text.
                    if (DownloadStore.matchesDownload(taskId, this.fileSize)) {
                        statusText.setText(this.fileTitle + fileName + fileSizeText + " " + fileSizeUnit);
                    } else {
                        // Otherwise the resume-size message is shown only when segmentCount is 1
                        // and matchesCompletedDownload agrees; if that check fails, the method
                        // returns with statusText visible but its text unchanged.
                        if (segmentCount != 1) {
                            statusText.setText(2131755195);
                            actionButton.setText(2131755186);
                            return;
                        }
                        this.activity.settings.getClass();
                        if (!DownloadStore.matchesCompletedDownload(taskId, this.fileSize)) {
                            return;
                        }
                        statusText.setText(this.fileTitle + fileName + resumeSizeText + " " + resumeSizeUnit);
                        // openButton is made visible only in this resume-size case.
                        openButton.setVisibility(0);
                    }
                    actionButton.setText(2131755186);
                    return;
                } catch (Exception e) {
                    // Sets the status text and action button text
                    statusText.setText(2131755210);
                    actionButton.setText(2131755186);
                    return;
                }
            }
            // Second check: lists the storage tree at storagePath and rejects the name if a file
            // with the same name already exists there, even when DownloadStore has no record of
            // it.
            DocumentFile[] files = DocumentFile.fromTreeUri(this.activity, Uri.parse(storagePath)).listFiles();
            ArrayList fileNames = new ArrayList<>();
            for (DocumentFile file : files) {
                fileNames.add(file.getName());
            }
            if (fileNames.contains(fileName)) {
                statusText.setText(2131755240);
                statusText.setVisibility(0);
                return;
            }
            int i1 = this.connectionCount;
            String cookies = this.cookies;
            String userAgent = this.userAgent;
            String headers = this.headers;
            // Non-zero connectionCount: the thread gets 1 and this count as its last two
            // arguments.
            if (i1 != 0) {
                new DownloadThread2(this.activity, fileName, fileUrl, this.fileSize, storagePath, transferType, cookies, userAgent, headers, segmentCount, 1, i1).start();
                dialog.dismiss();
                return;
            }
            // Slider positions map to counts as in ChunkLabelFormatter: 0 to 1, 1 to 2, 2 to 4, 3
            // to 6, 4 to 8, 5 to 16, 6 to 32, and any other position gives 1; for example,
            // position 5 yields 16.
            if (transferType.equals("Resumable")) {
                Slider numberPicker = this.segmentSlider;
                switch ((int) numberPicker.getValue()) {
                    case 1:
                        i1 = 2;
                        break;
                    case 2:
                        i1 = 4;
                        break;
                    case 3:
                        i1 = 6;
                        break;
                    case 4:
                        i1 = 8;
                        break;
                    case 5:
                        i1 = 16;
                        break;
                    case 6:
                        i1 = 32;
                        break;
                    default:
                        i1 = 1;
                        break;
                }
            } else {
                i1 = 1;
            }
            // The file must have at least as many bytes as connections: a 10-byte file with 16
            // connections is refused with a message, while 16 bytes or more starts a
            // DownloadThread2 with the count and 0 as its last two arguments.
            if (this.fileSize >= i1) {
                new DownloadThread2(this.activity, fileName, fileUrl, this.fileSize, storagePath, transferType, cookies, userAgent, headers, segmentCount, i1, 0).start();
                dialog.dismiss();
                return;
            } else {
                statusText.setText(2131755568);
                statusText.setVisibility(0);
                return;
            }
        }
        // Reached only when the file name has no text.
        statusText.setText(2131755211);
        statusText.setVisibility(0);
    }
}
