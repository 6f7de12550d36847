package app.download;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import talnoTro.gdm.R;

/**
 * Buttons of a tab's dialogs: kind 0 the connection sheet (copy or share the page link); kinds 1
 * and 3 the download-folder dialog's positive button, which opens the folder picker (its result
 * starts the page's waiting download, ActivityResultHandler); kinds 2 and 4 its negative button,
 * which lets go of that download, so the next page download is the one held.
 */
public final class DialogButtonListener3 implements View.OnClickListener {
    public final TabViewHolder tab;
    public final int kind;

    public DialogButtonListener3(TabViewHolder tab, int kind) {
        this.tab = tab;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ReaderController reader = tab.reader;
        switch (kind) {
            case 0:
                // Any view other than the copy button shares the link, so only those two buttons
                // may use kind 0.
                if (view.getId() == R.id.copyLinkBottomSheet) {
                    ClipboardManager clipboard = (ClipboardManager) reader.context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The link goes on the clipboard as plain text labelled "url".
                    clipboard.setPrimaryClip(ClipData.newPlainText("url", tab.currentUrl));
                    Toast.makeText(reader.context, R.string.link_copied, Toast.LENGTH_SHORT).show();
                } else {
                    Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, tab.currentUrl);
                    reader.activity.startActivity(Intent.createChooser(share, null));
                }
                break;
            case 1:
            case 3:
                // The dialog closes before the picker opens. The held download stays in
                // pendingDownloadTask for the picker's result to start.
                reader.storageDialog.dismiss();
                reader.activity.permissionRequester.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE));
                break;
            // Kinds 2, 4 and any other value drop the held download, so the next page download
            // becomes the one held.
            default:
                reader.storageDialog.dismiss();
                reader.pendingDownloadTask = null;
                break;
        }
    }
}
