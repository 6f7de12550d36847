// Stand-in for a Google Mobile Ads SDK internal (not served here): a holder that carries nothing.
package com.google.android.gms.internal.ads;

public class wt {
    public Object m;
}
