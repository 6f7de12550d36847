// Stand-in for a Google Mobile Ads SDK internal (not served here): a native-ad image with no image.
package com.google.android.gms.internal.ads;

public class T8 {
    public T8(S8 image) {
    }
}
