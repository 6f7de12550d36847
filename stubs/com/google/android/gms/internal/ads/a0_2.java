// Stand-in for a Google Mobile Ads SDK internal (not served here): load-error logging that logs nothing.
package com.google.android.gms.internal.ads;

public final class a0_2 {
    public static void A(int code, String where, Throwable throwable) {
    }
}
