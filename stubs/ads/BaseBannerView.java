// Stand-in for the Google Mobile Ads SDK (not served here): a hidden banner view that does nothing.
package ads;

public class BaseBannerView extends android.widget.FrameLayout {
    public BaseBannerView(android.content.Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
