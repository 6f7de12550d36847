/*
 * Runs one of two UI-thread steps for ClearDataThread, chosen by mode. Mode 0 shows the completion
 * view, and any other value makes the sheet and its dialog cancelable again once the completion
 * animation has ended.
 */
package app.download.ui;

import android.app.Dialog;

public final class ClearDataUiTask implements Runnable {
    public final int mode;
    public final ClearDataThread task;

    public ClearDataUiTask(ClearDataThread clearDataThread, int mode) {
        this.mode = mode;
        this.task = clearDataThread;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ClearDataThread.showCompletion(this.task);
                return;
            default:
                ClearDataThread clearDataThread = this.task;
                ClearDataDialogFragment dialogFragment = clearDataThread.fragment;
                dialogFragment.setCancelable(true);
                Dialog dialog = dialogFragment.getDialog();
                if (dialog != null) {
                    dialog.setCancelable(true);
                }
        }
    }
}
