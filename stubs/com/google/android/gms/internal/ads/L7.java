// Stand-in for a Google Mobile Ads SDK internal (not served here): a flag key.
package com.google.android.gms.internal.ads;

public class L7 {
}
