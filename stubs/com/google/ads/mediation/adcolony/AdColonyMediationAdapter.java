// Stand-in for the AdColony mediation adapter (not served here): hands out options that nothing reads.
package com.google.ads.mediation.adcolony;

public final class AdColonyMediationAdapter {
    private static final mediation.MediationAppOptions OPTIONS = new mediation.MediationAppOptions();

    public static mediation.MediationAppOptions getAppOptions() {
        return OPTIONS;
    }
}
