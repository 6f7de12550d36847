// Stand-in for a Google Mobile Ads SDK internal (not served here): a rewarded ad that never exists (nothing loads).
package com.google.android.gms.internal.ads;

public class Tl extends Ch {
}
