/*
 * Defers one DownloadTask3 file-name call, chosen by action. Actions 0 and 1 call applyFileName
 * with first argument 1 and 0, action 2 calls reportFileName with 1, and any other value calls
 * reportFileName with 0.
 */
package app.download.ui;

import app.download.DownloadTask3;

public final class DownloadActionRunnable implements Runnable {
    public final int action;
    public final String fileName;
    public final DownloadTask3 downloads;

    public DownloadActionRunnable(int action, String fileName, DownloadTask3 downloadTask) {
        this.action = action;
        this.downloads = downloadTask;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                DownloadTask3.applyFileName(1, fileName, downloads);
                return;
            case 1:
                DownloadTask3.applyFileName(0, fileName, downloads);
                return;
            case 2:
                DownloadTask3.reportFileName(1, fileName, downloads);
                return;
            default:
                DownloadTask3.reportFileName(0, fileName, downloads);
        }
    }
}
