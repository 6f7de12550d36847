// Stand-in for a Google Mobile Ads SDK internal (not served here): a screen-state holder.
package app.broadcast;

public class DownloadScreen {
    public android.os.Handler handler;
}
