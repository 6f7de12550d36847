// Stand-in for a Google Mobile Ads SDK internal (not served here): flags that are always off.
package com.google.android.gms.internal.ads;

public final class h8 {
    public static final Flag c = new Flag();
}
