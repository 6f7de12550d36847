// Stand-in for a Google Mobile Ads SDK internal (not served here): a load listener that does nothing.
package com.google.android.gms.internal.ads;

public class wq {
    public void n(Object ad) {
    }

    public void a() {
    }
}
