// Stand-in for a Google Mobile Ads SDK internal (not served here): a precondition check.
package com.google.android.gms.internal.ads;

public final class Ew {
    public static void A(Object value, Class<?> type) {
        if (value == null) {
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }
}
