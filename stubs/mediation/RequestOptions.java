// Stand-in for the Google Mobile Ads SDK (not served here): request options that carry nothing.
package mediation;

public final class RequestOptions {
    public RequestOptions(int kind) {
    }
}
