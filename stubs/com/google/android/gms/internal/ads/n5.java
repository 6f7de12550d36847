// Stand-in for a Google Mobile Ads SDK internal (not served here): an audio-becoming-noisy listener that does nothing.
package com.google.android.gms.internal.ads;

public class n5 {
    public void c() {
    }
}
