/*
 * Runs one DownloadThread UI callback, posted to the UI thread, chosen by action. 0 is success. 1
 * and 3 show a dialog-or-toast status; 2 and any other value show a toast only. 1 and 2 report a
 * failed save, while 3 and other values report giving up.
 */
package app.download;

public final class UiTaskRunnable implements Runnable {
    public final int action;
    public final DownloadThread task;

    public UiTaskRunnable(DownloadThread downloadThread, int i) {
        this.action = i;
        this.task = downloadThread;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                DownloadThread.onDownloadComplete(this.task);
                return;
            case 1:
                DownloadThread.showStatus(this.task, false);
                return;
            case 2:
                DownloadThread.showErrorMessage(this.task, false);
                return;
            case 3:
                DownloadThread.showStatus(this.task, true);
                return;
            default:
                DownloadThread.showErrorMessage(this.task, true);
                return;
        }
    }
}
