// Stand-in for the Google Mobile Ads SDK (not served here): an ad request that carries nothing.
package ads;

public final class BannerRequest {
    public BannerRequest(mediation.RequestOptions options) {
    }
}
