// Stand-in for a Google Mobile Ads SDK internal (not served here): an ad listener that does nothing.
package com.google.android.gms.internal.ads;

public class aj {
    public void u1(int value) {
    }
}
