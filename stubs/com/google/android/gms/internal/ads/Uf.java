// Stand-in for a Google Mobile Ads SDK internal (not served here): a native-ad component.
package com.google.android.gms.internal.ads;

public class Uf {
    public Provider w1;
    public Provider h1;
}
