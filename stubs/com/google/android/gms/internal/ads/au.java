// Stand-in for a Google Mobile Ads SDK internal (not served here): a load report builder that records nothing.
package com.google.android.gms.internal.ads;

public class au {
    public void L(boolean success) {
    }

    public void e(String response) {
    }

    public void a(String source) {
    }

    public void d(Throwable throwable) {
    }

    public void h(ads.client.LoadError error) {
    }

    public cu m() {
        return new cu();
    }
}
