// Stand-in for a Google Mobile Ads SDK internal (not served here): logs nothing.
package util;

public final class AdLog {
    public static void warn(String message) {
    }

    public static void error(String message, Throwable throwable) {
    }
}
