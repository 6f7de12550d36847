// Stand-in for a Google Mobile Ads SDK internal (not served here): a load tracker that does nothing.
package com.google.android.gms.internal.ads;

public class du {
    public void i(String response) {
    }

    public void g(String source) {
    }

    public void a(au report) {
    }

    public void j() {
    }

    public void d(ads.client.LoadError error) {
    }
}
