// Stand-in for a Google Mobile Ads SDK internal (not served here): a version that is empty.
package ads.client;

public final class VersionInfo {
    public String name = "";
}
