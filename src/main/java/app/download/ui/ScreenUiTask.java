package app.download.ui;

import android.content.Context;

/**
 * Posted by DownloadStarter (kind 0) and DownloadEnqueueTask (kind 1) before they store the new
 * download: the download sheet has done its part and closes.
 */
public final class ScreenUiTask implements Runnable {
    public final DownloadScreen screen;
    public final Context context;
    public final int kind;

    public ScreenUiTask(DownloadScreen screen, Context context, int kind) {
        this.screen = screen;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Both kinds end the same way, with the download sheet closed.
        screen.close();
    }
}
