// Stand-in for a Google Mobile Ads SDK internal (not served here): a load reporter that sends nothing.
package com.google.android.gms.internal.ads;

public class eu {
    public void c(cu report) {
    }
}
