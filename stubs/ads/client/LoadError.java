// Stand-in for a Google Mobile Ads SDK internal (not served here): an ad load error.
package ads.client;

public class LoadError {
    public final int code;

    public LoadError(int code) {
        this.code = code;
    }
}
