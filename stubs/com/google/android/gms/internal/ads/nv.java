// Stand-in for a Google Mobile Ads SDK internal (not served here): a network-type tracker that records nothing.
package com.google.android.gms.internal.ads;

public class nv {
    public static void g(nv tracker, int networkType) {
    }
}
