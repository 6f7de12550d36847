// Stand-in for a Google Mobile Ads SDK internal (not served here): a counter.
package com.google.android.gms.internal.ads;

public class nj {
    public int k;
}
