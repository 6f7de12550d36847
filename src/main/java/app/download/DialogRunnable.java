/*
 * Serves DeleteHistoryThread in two ways: mode 0 starts the result reveal through showContent, and
 * any other mode lets the thread's dialog be cancelled again by back press and by an outside
 * touch.
 */
package app.download;

import android.app.Dialog;

public final class DialogRunnable implements Runnable {

    public final int mode;
    public final DeleteHistoryThread owner;

    public DialogRunnable(DeleteHistoryThread owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                DeleteHistoryThread.showContent(owner);
                break;
            default:
                Dialog dialog = owner.dialog;
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                break;
        }
    }
}
