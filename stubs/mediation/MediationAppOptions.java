// Stand-in for the Google Mobile Ads SDK (not served here) (mediation): app options that nothing reads.
package mediation;

public final class MediationAppOptions {
    public final org.json.JSONObject metadata = new org.json.JSONObject();

    public MediationAppOptions setFrameworkRequired(String framework, boolean required) {
        return this;
    }
}
