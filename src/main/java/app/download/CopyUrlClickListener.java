/*
 * Copies one of a file record's two URLs to the system clipboard when a view is clicked, and the
 * mode fixed at construction decides which one. Mode 0 copies the file URL and any other mode
 * copies the page URL. If StringChecks reports the chosen URL as empty, nothing is copied and no
 * toast appears.
 */
package app.download;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import util.StringChecks;
import talnoTro.gdm.R;
import talnoTro.gdm.activities.FileDetailsActivity;
import model.FileInfo;

public final class CopyUrlClickListener implements View.OnClickListener {

    /**
     * Only 0 picks the file URL; every other value, such as 1 or -1, falls to the default branch
     * and picks the page URL.
     */
    public final int mode;
    public final FileDetailsActivity activity;
    public final FileInfo info;

    public CopyUrlClickListener(FileDetailsActivity activity, FileInfo info, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void onClick(View view) {
        FileInfo info = this.info;
        Context activity = this.activity;
        // The fields are copied to locals before the switch, so both branches read the same record
        // and context.
        switch (mode) {
            case 0:
                int i = FileDetailsActivity.requestCode;
                if (StringChecks.isNotEmpty(info.fileUrl)) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("file URL", info.fileUrl);
                    // getSystemService can return null; the copy is then skipped, but the toast
                    // below still shows because it sits outside this check.
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                    }
                    Toast.makeText(activity, R.string.urlCopied, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                i = FileDetailsActivity.requestCode;
                if (StringChecks.isNotEmpty(info.pageUrl)) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("page URL", info.pageUrl);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                    }
                    // This branch shows a literal message, while the file-URL branch uses a string
                    // resource.
                    Toast.makeText(activity, "Page URL copied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
