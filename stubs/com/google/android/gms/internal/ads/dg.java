// Stand-in for a Google Mobile Ads SDK internal (not served here): a banner component.
package com.google.android.gms.internal.ads;

public class dg {
    public Provider s1;
    public Provider b1;
}
