// Stand-in for a Google Mobile Ads SDK internal (not served here): a reason wrapper that carries nothing.
package reasons;

public class ReasonWrapper {
    public ReasonWrapper(ads.client.ReasonService reason) {
    }
}
