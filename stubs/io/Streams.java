// Stand-in for a Google Mobile Ads SDK internal (not served here): stream helpers.
package io;

public final class Streams {
    public static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }
}
