/*
 * Receives blob data from page JavaScript with its filename, URL, cookies, user agent and
 * extension, and either starts a DownloadTask with it or posts a ToastRunnable to the UI thread.
 * The held activity, reader, store and media controller stay reachable through this bridge for the
 * task and runnables it creates.
 */
package app.download;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import util.StringChecks;
import talnoTro.gdm.activities.CustomMCV;
import talnoTro.gdm.activities.MainActivity;

@SuppressWarnings("unused")
public final class BlobDownloadBridge
{
    public final MainActivity activity;
    public final Context context;

    public Toast toast;

    public final ReaderController dialogHolder;
    public final DownloadStore downloadHelper;
    public final CustomMCV mediaController;

    public BlobDownloadBridge(MainActivity activity, Context context, ReaderController dialogHolder, DownloadStore adbHlp, CustomMCV customMCV)
    {
        this.toast = null;
        this.activity = activity;
        this.context = context;

        this.dialogHolder = dialogHolder;
        this.downloadHelper = adbHlp;
        this.mediaController = customMCV;
    }

    public final void showToast(Context context, int resid)
    {
        // Cancelling the last toast first stops messages from queuing one after another.
        if(toast != null)
            toast.cancel();

        toast = Toast.makeText(context, resid, Toast.LENGTH_SHORT);
        toast.show();
    }

    @JavascriptInterface
    public void getBase64FromBlobData(final String blobVar, final String filename, final String url, final String cookies, final String userAgent, final String fnExt)
    {
        try
        {
            // Runs on the WebView's JavaScript thread, so toasts go through runOnUiThread; code 0
            // marks a blank filename, code 1 a failure while starting.
            if(StringChecks.hasText(filename))
                new DownloadTask(this, blobVar, filename, url, cookies, userAgent, fnExt).start();
            else
                activity.runOnUiThread(new ToastRunnable(this, 0));
        }
        catch(Exception e)
        {
            activity.runOnUiThread(new ToastRunnable(this, 1));
        }
    }
}
