/*
 * Left out of the build: TabViewHolder's inlined androidx.webkit and androidx.activity internals (the
 * WebView support-library boundary calls behind WebSettingsCompat, and OnBackPressedCallback's private
 * enabled flag and listener). TabViewHolder calls the public library API instead. Kept verbatim.
 */
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import alert.DialogParams;
import features.FeatureFlags;
import functions.Action;
import layout.ConstraintParams;
import recycler.BaseViewHolder;
import recycler.TransitionHelper;
import webfeatures.FeatureSupport;
import websettings.SettingsAdapter;

            // reports it unsupported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (FeatureFlags.isSupported("ALGORITHMIC_DARKENING")) {
                    if (!FeatureSupport.algorithmicDarkening.isSupported()) throw FeatureSupport.unsupported();
                    ((WebSettingsBoundaryInterface) SettingsAdapter.adapt(settings).boundary)
                            .setAlgorithmicDarkeningAllowed(true);
                }
            } else {
                if (FeatureFlags.isSupported("FORCE_DARK")) {
                    // 2 turns force-dark on and 0 turns it off.
                    SettingsAdapter.setForceDark(settings, 2);
                    if (FeatureFlags.isSupported("FORCE_DARK_STRATEGY")) {
                        if (!FeatureSupport.forceDarkStrategy.isSupported()) throw FeatureSupport.unsupported();
                        ((WebSettingsBoundaryInterface) SettingsAdapter.adapt(settings).boundary)
                                .setForceDarkBehavior(2);
                    }
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (FeatureFlags.isSupported("ALGORITHMIC_DARKENING")) {
                    if (!FeatureSupport.algorithmicDarkening.isSupported()) throw FeatureSupport.unsupported();
                    ((WebSettingsBoundaryInterface) SettingsAdapter.adapt(settings).boundary)
                            .setAlgorithmicDarkeningAllowed(false);
                }
            } else if (FeatureFlags.isSupported("FORCE_DARK")) SettingsAdapter.setForceDark(settings, 0);
        }

            if (previousCallback != null) previousCallback.b();
            final m_2 callback = holder.backPressCallback;
            reader.backCallback = callback;
            reader.backDispatcher.addCallback(activity, callback);
            // enable the callback and notify its listener
            callback.a = true;
            final Action enabledChanged = callback.c;
            if (enabledChanged != null) enabledChanged.invoke();
            ReaderController.setTabCount(holder.tabCountText, reader.tabs.size());
