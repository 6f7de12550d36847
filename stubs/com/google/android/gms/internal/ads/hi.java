// Stand-in for a Google Mobile Ads SDK internal (not served here): a component builder that builds nothing on its own.
package com.google.android.gms.internal.ads;

public interface hi {
    hi c(Qs qs);

    hi e(Bs bs);

    bg d();
}
