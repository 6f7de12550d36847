// Stand-in for a Google Mobile Ads SDK internal (not served here): an ad configuration holder.
package com.google.android.gms.internal.ads;

public class AdConfiguration {
    public b5 k;
}
