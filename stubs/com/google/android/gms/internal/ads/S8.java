// Stand-in for a Google Mobile Ads SDK internal (not served here): a native-ad image interface.
package com.google.android.gms.internal.ads;

public interface S8 extends android.os.IInterface {
}
