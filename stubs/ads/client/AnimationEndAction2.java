// Stand-in for a Google Mobile Ads SDK internal (not served here): settings whose flags are always off.
package ads.client;

public final class AnimationEndAction2 {
    public static final AnimationEndAction2 instance = new AnimationEndAction2();
    public final com.google.android.gms.internal.ads.O7 flags = new com.google.android.gms.internal.ads.O7();
}
