// Stand-in for a Google Mobile Ads SDK internal (not served here): a registry with no version and no event sender.
package ads.client;

public final class AdsRegistry {
    public static final AdsRegistry instance = new AdsRegistry();
    public final util.AdUtils utils = new util.AdUtils();
    public final VersionInfo versionInfo = new VersionInfo();
}
