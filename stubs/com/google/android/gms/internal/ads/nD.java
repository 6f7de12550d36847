// Stand-in for a Google Mobile Ads SDK internal (not served here): byte chunk helpers.
package com.google.android.gms.internal.ads;

public final class nD {
    public static kD x(byte[] buffer, int offset, int length) {
        return new kD(java.util.Arrays.copyOfRange(buffer, offset, offset + length));
    }

    public static kD w(java.util.List<?> chunks) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (Object chunk : chunks) {
            byte[] bytes = ((kD) chunk).bytes;
            out.write(bytes, 0, bytes.length);
        }
        return new kD(out.toByteArray());
    }
}
