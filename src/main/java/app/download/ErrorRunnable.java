/*
 * Reports a DownloadTask failure through the task's BlobDownloadBridge. Mode 0 calls
 * DownloadTask.showNameDialog(owner, 1). Mode 4 shows something_wrong through the bridge's
 * dialogHolder. Modes 1, 2, 3, 5 and any other value show the same string as a toast using the
 * bridge's context.
 */
package app.download;

import talnoTro.gdm.R;

public final class ErrorRunnable implements Runnable {

    public final int mode;
    public final DownloadTask owner;

    public ErrorRunnable(DownloadTask owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                DownloadTask.showNameDialog(owner, 1);
                break;
            case 1:
                BlobDownloadBridge bridge1 = owner.dependencies;
                bridge1.showToast(bridge1.context, R.string.something_wrong);
                break;
            case 2:
                BlobDownloadBridge bridge2 = owner.dependencies;
                bridge2.showToast(bridge2.context, R.string.something_wrong);
                break;
            case 3:
                BlobDownloadBridge bridge3 = owner.dependencies;
                bridge3.showToast(bridge3.context, R.string.something_wrong);
                break;
            case 4:
                // Of all the modes, only this one sends the message through dialogHolder instead
                // of showToast.
                owner.dependencies.dialogHolder.showMessage(R.string.something_wrong);
                break;
            case 5:
                BlobDownloadBridge bridge5 = owner.dependencies;
                bridge5.showToast(bridge5.context, R.string.something_wrong);
                break;
            default:
                BlobDownloadBridge bridge0 = owner.dependencies;
                bridge0.showToast(bridge0.context, R.string.something_wrong);
                break;
        }
    }
}
