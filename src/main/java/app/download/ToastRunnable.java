/*
 * Shows a toast through the BlobDownloadBridge's showToast with the bridge's context: mode 0 shows
 * task_add, and any other mode shows something_wrong.
 */
package app.download;

import talnoTro.gdm.R;

public final class ToastRunnable implements Runnable {

    public final int mode;
    public final BlobDownloadBridge owner;

    public ToastRunnable(BlobDownloadBridge owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                BlobDownloadBridge bridge0 = owner;
                bridge0.showToast(bridge0.context, R.string.task_add);
                break;
            default:
                BlobDownloadBridge bridge2 = owner;
                bridge2.showToast(bridge2.context, R.string.something_wrong);
                break;
        }
    }
}
