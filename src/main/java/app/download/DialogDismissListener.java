package app.download;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextWatcher;

import dialogs.DialogController;
import talnoTro.gdm.classes.CustomEditText;
import network.NetworkQueue;

/**
 * When the input dialog closes, this stops everything tied to it: the text watcher, the pending
 * delayed runnable, network requests, and the selection.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final DialogController presenter;
    public final CustomEditText editText;
    public final TextWatcher watcher;


    public DialogDismissListener(DialogController dialogController, CustomEditText customEditText, InputTextWatcher textWatcher) {
        this.presenter = dialogController;
        this.editText = customEditText;
        this.watcher = textWatcher;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DialogController dialogController = this.presenter;
        dialogController.getClass();
        this.editText.removeTextChangedListener(this.watcher);
        try {
            // Any error while removing the pending callback is swallowed so the steps after it
            // still run.
            Runnable runnable = (Runnable) dialogController.pendingRunnable;
            if (runnable != null) {
                ((Handler) dialogController.handler).removeCallbacks(runnable);
                // Nulling the runnable keeps a later dismiss from removing it a second time.
                dialogController.pendingRunnable = null;
            }
        } catch (Exception e) {
        }
        ((NetworkQueue) dialogController.networkQueue).cancelAll();
        ((ReaderController) dialogController.reader).selectedItem = null;
    }
}
