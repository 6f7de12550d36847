// Stand-in for a Google Mobile Ads SDK internal (not served here): gives no reason service.
package ads.client;

public final class ReasonServiceStub {
    public static ReasonService asInterface(android.os.IBinder binder) {
        return null;
    }
}
