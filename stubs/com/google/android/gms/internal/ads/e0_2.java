// Stand-in for a Google Mobile Ads SDK internal (not served here): load-error helpers.
package com.google.android.gms.internal.ads;

public final class e0_2 {
    public static ads.client.LoadError B(Throwable throwable, Object requestData) {
        return new ads.client.LoadError(0);
    }
}
