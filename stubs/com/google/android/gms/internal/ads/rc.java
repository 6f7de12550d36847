// Stand-in for a Google Mobile Ads SDK internal (not served here): an audio-capabilities listener that does nothing.
package com.google.android.gms.internal.ads;

public class rc {
    public Object s;
    public Object r;

    public void i(Object capabilities) {
    }
}
