// Stand-in for a Google Mobile Ads SDK internal (not served here): audio-capabilities helpers.
package com.google.android.gms.internal.ads;

public final class NH {
    public static Object c(android.content.Context context, android.content.Intent intent, JG attributes, RH device) {
        return null;
    }
}
