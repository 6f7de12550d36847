// Stand-in for a Google Mobile Ads SDK internal (not served here): an ad that never exists (nothing loads).
package com.google.android.gms.internal.ads;

public class Ch {
    public AdResponse a;
    public AdConfiguration g_2;
    public si f;
}
