// Stand-in for the Google Mobile Ads SDK (not served here): a banner that never loads and never calls back.
package ads;

public class BannerView extends BaseBannerView {
    public BannerView(android.content.Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(BannerSize size) {
    }

    public void loadAd(BannerRequest request) {
    }
}
