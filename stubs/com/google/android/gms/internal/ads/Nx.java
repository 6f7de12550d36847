// Stand-in for a Google Mobile Ads SDK internal (not served here): device facts.
package com.google.android.gms.internal.ads;

public final class Nx {
    public static final int a = android.os.Build.VERSION.SDK_INT;
}
