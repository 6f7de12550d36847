// Stand-in for a Google Mobile Ads SDK internal (not served here): a reason service interface.
package ads.client;

public interface ReasonService extends android.os.IInterface {
}
