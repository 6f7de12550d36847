// Stand-in for a Google Mobile Ads SDK internal (not served here): an ad response that carries nothing.
package com.google.android.gms.internal.ads;

public class AdResponse {
    public String b;
}
