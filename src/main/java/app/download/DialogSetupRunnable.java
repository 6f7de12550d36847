/*
 * Runnable posted for a DeleteHistoryThread: mode 0 calls its static showContentWithDelay, and any
 * other mode makes the thread's dialog cancelable by the back key and by touches outside it.
 */
package app.download;

public final class DialogSetupRunnable implements Runnable {
    public final int mode;
    public final DeleteHistoryThread target;

    public DialogSetupRunnable(DeleteHistoryThread deleteHistoryThread, int mode) {
        this.mode = mode;
        this.target = deleteHistoryThread;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                DeleteHistoryThread.showContentWithDelay(target);
                break;
            default:
                target.dialog.setCanceledOnTouchOutside(true);
                target.dialog.setCancelable(true);
                break;
        }
    }
}
