// Stand-in for a Google Mobile Ads SDK internal (not served here): a volume listener that does nothing.
package com.google.android.gms.internal.ads;

public class R5 {
    public void c(int kind) {
    }
}
