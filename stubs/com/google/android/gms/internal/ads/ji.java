// Stand-in for a Google Mobile Ads SDK internal (not served here): a value that carries nothing.
package com.google.android.gms.internal.ads;

public class ji {
}
