// Stand-in for a Google Mobile Ads SDK internal (not served here): request data that carries nothing.
package com.google.android.gms.internal.ads;

public class Rh {
    public Object l;
}
