// Stand-in for a Google Mobile Ads SDK internal (not served here): a banner ad that never exists (nothing loads).
package com.google.android.gms.internal.ads;

public class ah extends Ch {
    public android.view.View c() {
        return null;
    }

    public int b() {
        return 0;
    }
}
