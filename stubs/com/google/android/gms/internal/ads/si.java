// Stand-in for a Google Mobile Ads SDK internal (not served here): an ad source that carries nothing.
package com.google.android.gms.internal.ads;

public class si {
    public String k;

    public void d() {
    }
}
