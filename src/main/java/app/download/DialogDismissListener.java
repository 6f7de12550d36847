/*
 * Cleans up when a dialog closes, in one of two modes picked by the constructor. With a tab, it
 * only drops the tab reader's storageDialog, so a later request builds a fresh dialog. With a
 * controller, it detaches the URL text watcher, cancels the controller's pending handler callback
 * and its network requests tagged "MyTag", and clears the reader's selected item.
 */
package app.download;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextWatcher;

import dialogs.DialogController;
import talnoTro.gdm.classes.CustomEditText;
import com.android.volley.RequestQueue;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final DialogController presenter;
    public final CustomEditText editText;
    public final TextWatcher watcher;
    public final TabViewHolder tab;
    public final int kind;


    /**
     * Controller mode: tab stays null, which sends onDismiss down the full cleanup path instead of
     * the early return.
     */
    public DialogDismissListener(DialogController dialogController, CustomEditText customEditText, UrlInputWatcher textWatcher) {
        this.presenter = dialogController;
        this.editText = customEditText;
        this.watcher = textWatcher;
        this.tab = null;
        this.kind = -1;
    }

    /** Kinds 0 and 1: the download-folder dialog of a tab closed; the next request builds a new one. */
    public DialogDismissListener(TabViewHolder tab, int kind) {
        this.presenter = null;
        this.editText = null;
        this.watcher = null;
        this.tab = tab;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (tab != null) {
            tab.reader.storageDialog = null;
            return;
        }
        // The pending runnable is set to null after removal so later checks see none. Exceptions
        // from this step are swallowed so the queue cancel and the selection reset still run.
        DialogController dialogController = this.presenter;
        dialogController.getClass();
        this.editText.removeTextChangedListener(this.watcher);
        try {
            Runnable runnable = (Runnable) dialogController.pendingRunnable;
            if (runnable != null) {
                ((Handler) dialogController.handler).removeCallbacks(runnable);
                dialogController.pendingRunnable = null;
            }
        } catch (Exception e) {
        }
        ((RequestQueue) dialogController.networkQueue).cancelAll("MyTag");
        ((ReaderController) dialogController.reader).selectedItem = null;
    }
}
