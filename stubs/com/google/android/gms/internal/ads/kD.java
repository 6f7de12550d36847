// Stand-in for a Google Mobile Ads SDK internal (not served here): a byte chunk.
package com.google.android.gms.internal.ads;

public class kD {
    public final byte[] bytes;

    public kD(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] e() {
        return bytes.clone();
    }
}
