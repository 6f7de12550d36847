// Stand-in for a Google Mobile Ads SDK internal (not served here): a media content holder with nothing.
package com.google.android.gms.internal.ads;

public class O8 {
    public O8(Object content, int kind) {
    }
}
