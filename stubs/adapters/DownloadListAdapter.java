// Stand-in for a Google Mobile Ads SDK internal (not served here): a screen-state flag.
package adapters;

public class DownloadListAdapter {
    public boolean userPresent;
}
