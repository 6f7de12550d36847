// Stand-in for a Google Mobile Ads SDK internal (not served here): sends no event.
package util;

public final class AdUtils {
    public static void sendEvent(android.content.Context context, String version, android.os.Bundle event, callbacks.EventCallback callback) {
    }
}
