/*
 * Runs the main screen for adding URLs to fetch and for managing two pages of tasks, each shown in
 * a ViewPager2 page with its own tab. onCreate builds the two adapters and the pager. Each page
 * then hands its view back through showDFFragment or showCFFragment, which attach a RecyclerView,
 * and the latter also wires the remaining buttons and handles any URL passed in the launching
 * intent. The adapters own the task and selection lists, and the activity switches between the
 * normal bar and the selection action bar, the select and deselect buttons, and the badge counts.
 * The local broadcast receiver is dropped in onStop and registered again when a selection is
 * cleared, and onStart reloads the first page only after a stop.
 */
package talnoTro.gdm.activities;

import app.broadcast.TransferEventReceiver;

import util.SizeFormatter;

import mediation.MediationAppOptions;
import mediation.RequestOptions;
import com.google.android.material.tabs.TabLayoutMediator;

import ads.BannerRequest;
import ads.BannerSize;
import ads.BannerView;
import ads.BaseBannerView;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.android.gms.ads.MobileAds;
import androidx.documentfile.provider.DocumentFile;
import com.google.android.gms.internal.consent_sdk.ConsentInfo;
import com.google.android.gms.internal.consent_sdk.ConsentProvider;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import androidx.appcompat.app.AlertDialog;

import talnoTro.gdm.R;
import talnoTro.gdm.classes.FileNameEditText;
import talnoTro.gdm.classes.URLEditText;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.download.BottomSheetListener;
import app.download.DialogClickListener;
import app.download.DismissListener;
import app.download.FirstActivityCallbacks;
import app.download.JsonFileHandler;
import app.download.DownloadDismissListener;
import app.download.DialogButtonListener;
import app.download.ActivityResultHandler2;
import app.download.UrlSubmitTask;
import app.download.ActionClickListener;
import app.download.SearchFocusListener;
import app.download.ThemedActivity;
import app.download.ChunkLabelFormatter;
import app.download.DownloadDialogClickListener;
import app.download.TaskListAdapter;
import app.download.ActionClickListener2;
import app.download.DismissDialogListener;
import app.download.TabSelectListener;
import app.download.ResizeListener;
import app.download.CfFragmentHost;
import app.download.ClearVisibilityWatcher;
import app.download.PromptClickListener;
import app.download.DismissListener2;
import app.download.PageActions;
import app.download.TabPagerAdapter;
import app.download.DownloadTaskAdapter;
import app.download.DownloadStore;

import app.download.ui.FragmentHost;

import app.ui.listeners.DialogDismissTask;

import app.util.ToastTask;

import callbacks.FailureCallback;

import consent.ConsentParams;

import util.StringChecks;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.JsonObjectRequest;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.recyclerview.widget.SimpleItemAnimator;


/**
 * One click handler serves every action-bar and toolbar button and tells them apart by view id.
 * The two host interfaces let the page fragments pass their inflated views back so the adapters
 * can be bound to them.
 */
public class FirstActivity extends ThemedActivity implements View.OnClickListener, BottomSheetListener, CfFragmentHost, FragmentHost {

    public static final int DEFAULT_TAB_INDEX = 0;
    public final int[] tabTitles = {R.string.df_tab_name, R.string.cf_tab_name1};
    public ConstraintLayout rootLayout;
    public RelativeLayout mainBar;
    public LinearLayout actionBar;
    public MaterialTextView emptyHint, badgeText;
    public FrameLayout adContainer;
    public BannerView adView = null;
    public ViewPager2 pager;
    public TabLayout tabLayout;
    public DownloadStore settings;
    /**
     * Holds a shared or opened URL when no usable download folder exists yet. It is set before the
     * folder-selection dialog appears.
     */
    public String sharedUrl = null;
    public String pendingText = null;
    /**
     * The most recent add-URL dialog, kept so onStop can dismiss it.
     */
    public AlertDialog urlDialog = null;
    /**
     * Set to 1 in onStop and back to 0 in onStart, so the reload and banner resume in onStart run
     * only after a stop and not on the first start.
     */
    public int stoppedFlag = 0;
    /**
     * At most one resize listener is kept here, and onConfigurationChanged removes the previous
     * one before adding a new one.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
    public TransferEventReceiver transferReceiver;
    public DownloadTaskAdapter completedPage;
    public TaskListAdapter downloadsPage;
    /**
     * The folder-selection dialog last built by the add-URL button or by the intent handling in
     * showCFFragment.
     */
    public AlertDialog errorDialog;
    public Toast toast = null;
    public MaterialButton secondaryButton, primaryButton;
    public ConsentInfo consentForm;

    public static boolean isHttpUrl(FirstActivity firstActivity, String str) {
        firstActivity.getClass();
        int length = str.length();
        return (length > 7 && str.substring(0, 7).equalsIgnoreCase("http://")) || (length > 8 && str.substring(0, 8).equalsIgnoreCase("https://"));
    }

    /**
     * Fills an inflated file-details dialog with name, size, type, warning and chunk-count slider,
     * then gives one shared click listener every value it needs. Everything sits in one try, so a
     * missing view or bad cast stops the setup part way and the error is swallowed.
     */
    public static void setupFileDialog(FirstActivity firstActivity, String str, String str2, long j3, String str3, int i, String str4, String str5, String str6, String str7, View view, Dialog dialog, MaterialTextView materialTextView, LinearLayout linearLayout, int i3, boolean z, boolean z3, Integer num, String str8, boolean z4, int i4) {
        firstActivity.getClass();
        try {
            // The numeric visibilities are Android constants: 0 is VISIBLE, 4 is INVISIBLE and 8
            // is GONE.
            view.findViewById(R.id.dialogAdLayout).setVisibility(0);
            // The warning row is only made visible when str7 is non-empty. Otherwise it keeps
            // whatever visibility the layout gave it.
            if (StringChecks.isNotEmpty(str7)) {
                linearLayout.setVisibility(0);
                ((MaterialTextView) linearLayout.findViewById(R.id.warningTextView)).setText(str7);
            }
            FileNameEditText fileNameEditText = (FileNameEditText) view.findViewById(R.id.fileNameET);
            TextView textView = (TextView) view.findViewById(R.id.dialogFileSizeTV);
            fileNameEditText.setOnFocusChangeListener(new SearchFocusListener(materialTextView, 0));
            TextView textView2 = (TextView) view.findViewById(R.id.dialogFTypeTV);
            MaterialButton materialButton = (MaterialButton) view.findViewById(R.id.cancelOpenBtn);
            MaterialButton materialButton2 = (MaterialButton) view.findViewById(R.id.fd_open_Btn);
            // All message strings are read up front. Several are used only by the click listener
            // built below.
            String string = firstActivity.getString(R.string.fd_2_tv);
            String string2 = firstActivity.getString(R.string.fd_3_tv);
            String string3 = firstActivity.getString(R.string.fd_4_tv);
            String string4 = firstActivity.getString(R.string.fd_1_tv);
            String string5 = firstActivity.getString(R.string.fb_2_tv);
            String string6 = firstActivity.getString(R.string.fb_1_tv);
            String string7 = firstActivity.getString(R.string.fd_5_tv);
            // z4 picks the messages that do not include str8. In both branches z3 is tested before
            // z, so when both are true only the z3 message shows and the open button keeps its
            // layout visibility.
            if (z4) {
                if (z3) {
                    materialTextView.setVisibility(0);
                    materialTextView.setText(string5);
                    materialButton.setText(R.string.fd_clear_lb_btn);
                } else if (z) {
                    materialTextView.setVisibility(0);
                    materialTextView.setText(string4);
                    materialButton2.setVisibility(0);
                    materialButton.setText(R.string.fd_clear_lb_btn);
                }
            } else if (z3) {
                materialTextView.setVisibility(0);
                // The parts are joined with no added spaces. For example, prefix "A ", str8
                // "x.bin" and suffix " B" give "A x.bin B".
                materialTextView.setText(string + str8 + string3);
                materialButton.setText(R.string.fd_clear_lb_btn);
            } else if (z) {
                materialTextView.setVisibility(0);
                materialTextView.setText(string + str8 + string2);
                materialButton2.setVisibility(0);
                materialButton.setText(R.string.fd_clear_lb_btn);
            }
            View view2 = (LinearLayout) view.findViewById(R.id.addUrlOptionsLayout);
            Slider slider = (Slider) view2.findViewById(R.id.fd_slider);
            // The options block with the slider is removed from the layout when i is 1 or i4 is 0.
            // In that case the slider keeps its layout value.
            if (i == 1 || i4 == 0) {
                view2.setVisibility(8);
            } else {
                slider.setValue(i3);
                TextView textView3 = (TextView) view2.findViewById(R.id.slider_label);
                // Maps slider positions 0 to 6 onto the labels 1, 2, 4, 6, 8, 16 and 32. For
                // example, i3 = 3 shows "6". Any other i3 leaves the label untouched.
                if (i3 == 0) {
                    textView3.setText(String.valueOf(1));
                } else if (i3 == 1) {
                    textView3.setText(String.valueOf(2));
                } else if (i3 == 2) {
                    textView3.setText(String.valueOf(4));
                } else if (i3 == 3) {
                    textView3.setText(String.valueOf(6));
                } else if (i3 == 4) {
                    textView3.setText(String.valueOf(8));
                } else if (i3 == 5) {
                    textView3.setText(String.valueOf(16));
                } else if (i3 == 6) {
                    textView3.setText(String.valueOf(32));
                }
                // The change listener is added after setValue, so the initial value does not
                // trigger it. Only later moves update the label.
                slider.addOnChangeListener(new ChunkLabelFormatter(textView3, 0));
            }
            fileNameEditText.setText(str3);
            // When i is 1, j3 is not shown and a fixed string is displayed instead.
            if (i == 1) {
                textView.setText(firstActivity.getString(R.string.fd_size_tv));
            } else {
                // The "0.##" pattern prints at most two decimals and drops trailing zeros, so 1.50
                // appears as "1.5" and 2.00 as "2".
                textView.setText(SizeFormatter.formatSize(j3, new DecimalFormat("0.##")));
            }
            textView2.setText(str4);
            // The watcher receives both buttons and the message view so it can change them as the
            // file name is edited.
            fileNameEditText.addTextChangedListener(new ClearVisibilityWatcher(materialButton2, materialTextView, materialButton, 0));
            // One listener instance handles clicks on the name field and on both buttons, and
            // carries every dialog value and message string it may need.
            DownloadDialogClickListener fileOpenListener = new DownloadDialogClickListener(firstActivity, fileNameEditText, materialTextView, j3, string, string3, string6, materialButton, i4, string2, string7, materialButton2, i, str4, slider, str, str2, str5, str6, dialog, num);
            fileNameEditText.setOnClickListener(fileOpenListener);
            materialButton.setOnClickListener(fileOpenListener);
            materialButton2.setOnClickListener(fileOpenListener);
        } catch (Exception ignored) {
        }
    }

    public static DownloadStore getSettings(FirstActivity firstActivity) {
        return firstActivity.settings;
    }

    /**
     * Builds and loads a banner only when the installer check below passes. The banner is put in
     * adContainer, the mediation options and consent are set, then the ad is requested. Any
     * failure during setup tears the banner down again.
     */
    public final void initAds() {
        // True means skip ads. It stays true when the installer name is null, empty, or when the
        // lookup throws.
        boolean z = true;
        try {
            String packageName = getPackageName();
            PackageManager packageManager = getPackageManager();
            String installerPackageName;
            // API 30 and later read the installer from getInstallSourceInfo, and older releases
            // use getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= 30) {
                installerPackageName = packageManager.getInstallSourceInfo(packageName).getInstallingPackageName();
            } else {
                installerPackageName = packageManager.getInstallerPackageName(packageName);
            }
            if (StringChecks.isNotEmpty(installerPackageName)) {
                z = !installerPackageName.equals("com.android.vending");
            }
        } catch (Exception ignored) {
        }
        // Ads are only set up for installs that came from the Play Store
        if (!z) {
            try {
                // The banner is stored in adView and put in the container before the size is
                // computed, so later teardown can find it.
                BannerView bannerView = new BannerView(this);
                adView = bannerView;
                bannerView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                adContainer.removeAllViews();
                adContainer.addView(adView);
                // getAdSize reads the container width, which is 0 before layout. In that case it
                // falls back to the screen width.
                BannerSize adSize = getAdSize();
                adView.setAdSize(adSize);
                MediationAppOptions appOptions = AdColonyMediationAdapter.getAppOptions();
                appOptions.setFrameworkRequired("CCPA", true);
                // A fixed locale keeps the derived keys the same on every device. They come out as
                // "ccpa_consent_string" and "gdpr_consent_string", each stored with the value "0".
                Locale locale = Locale.ENGLISH;
                String ccpaKey = "CCPA".toLowerCase(locale) + "_consent_string";
                SizeFormatter.putJsonString(appOptions.metadata, ccpaKey, "0");
                appOptions.setFrameworkRequired("GDPR", true);
                String gdprKey = "GDPR".toLowerCase(locale) + "_consent_string";
                SizeFormatter.putJsonString(appOptions.metadata, gdprKey, "0");
                // The SDK is initialized and a consent update is requested before the ad request
                // is built. The consent callbacks get code 0 and the failure callback code 1.
                MobileAds.initialize(this);
                ConsentParams consentParams = new ConsentParams();
                consentForm = ConsentProvider.get(this).getConsentInfo();
                consentForm.requestUpdate(this, consentParams, new FirstActivityCallbacks(this, 0), new FailureCallback(1));
                RequestOptions requestOptions = new RequestOptions(8);
                adView.loadAd(new BannerRequest(requestOptions));
            } catch (Exception e3) {
                try {
                    BaseBannerView banner = adView;
                    if (banner != null) {
                        banner.pause();
                        adContainer.removeAllViews();
                        adView.destroy();
                        adView = null;
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Ends selection mode on the second page's adapter. It dismisses that adapter's progress
     * dialog, restores the main bar and redraws each previously selected row. The finally blocks
     * then empty the selection, zero the badge, set the second tab's badge to the task count and
     * register the broadcast receiver, even if an earlier step throws.
     */
    public final void clearSelection() {
        final DownloadTaskAdapter downloadTaskAdapter = completedPage;
        ArrayList<Integer> arrayList = downloadTaskAdapter.ids;
        ArrayList<Integer> arrayList2 = downloadTaskAdapter.selectedIds;
        final FirstActivity firstActivity = downloadTaskAdapter.activity;
        try {
            AlertDialog alertDialog2 = downloadTaskAdapter.progressDialog;
            if (alertDialog2 != null) {
                alertDialog2.dismiss();
                downloadTaskAdapter.progressDialog = null;
            }
            firstActivity.showMainControls();
            downloadTaskAdapter.selectionMode = false;
            // Each selected id is turned into its adapter position through indexOf on the full id
            // list before its row is redrawn.
            Iterator<Integer> it = arrayList2.iterator();
            while (it.hasNext()) {
                downloadTaskAdapter.notifyItemChanged(arrayList.indexOf(it.next()));
            }
        } finally {
            if (!arrayList2.isEmpty()) {
                arrayList2.clear();
            }
            firstActivity.setBadgeCount(0);
            try {
                // The second tab's badge is set to the total number of tasks, not the number
                // selected.
                firstActivity.cancelSecondaryNotification(arrayList.size());
            } finally {
                // The nested finally makes receiver registration the last step and runs it even if
                // the badge update fails.
                firstActivity.registerReceiver();
            }
        }
    }

    /**
     * Computes an adaptive banner size in dp from the available width and the screen height. The
     * height follows standard ad shapes for the width, is capped at 15% of the screen height (at
     * most 90), and never drops below 50.
     */
    public final BannerSize getAdSize() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        float width = adContainer.getWidth();
        // Width in dp is the container width in pixels, or the screen width when the container is
        // not laid out yet, divided by density. For example, 1080 px at density 3 gives 360.
        int i3 = (int) ((width == 0.0f ? displayMetrics.widthPixels : width) / density);
        BannerSize standardSize = BannerSize.STANDARD;
        Resources resources = (getApplicationContext() != null ? getApplicationContext() : this).getResources();
        DisplayMetrics screenMetrics;
        int i;
        // Screen height in dp, or -1 when resources, metrics or configuration are missing, which
        // produces BannerSize.INVALID.
        if (resources != null && (screenMetrics = resources.getDisplayMetrics()) != null && resources.getConfiguration() != null) {
            i = Math.round(screenMetrics.heightPixels / screenMetrics.density);
        } else {
            i = -1;
        }
        BannerSize adSize;
        if (i == -1) {
            adSize = BannerSize.INVALID;
        } else {
            // The cap is 15% of the screen height, and never more than 90. A 640 dp screen gives
            // min(90, 96) = 90, and a 360 dp landscape height gives 54.
            int iMin = Math.min(90, Math.round(i * 0.15f));
            int i4;
            // Width bands pick a height. Wide banners scale from 728x90, two middle bands use the
            // fixed heights 81 and 68, mid widths scale from 468x60, and narrow ones scale from
            // 320x50. For example, 700 dp gives round(86.5) = 87.
            if (i3 > 655) {
                i4 = Math.round((i3 / 728.0f) * 90.0f);
            } else if (i3 > 632) {
                i4 = 81;
            } else if (i3 > 526) {
                i4 = Math.round((i3 / 468.0f) * 60.0f);
            } else if (i3 > 432) {
                i4 = 68;
            } else {
                i4 = Math.round((i3 / 320.0f) * 50.0f);
            }
            // The result is clamped between 50 and the cap. 360 dp wide on a 640 dp screen gives
            // round(56.25) = 56, so the size is 360x56. A 300 dp tall screen gives a cap of 45,
            // which is raised to 50.
            int iMin2 = Math.max(Math.min(i4, iMin), 50);
            adSize = new BannerSize(i3, iMin2);
        }
        // The adaptive flag is set on every returned size, INVALID included.
        adSize.adaptive = true;
        return adSize;
    }

    /**
     * Opens an empty add-URL dialog. One Volley queue and two single-thread executors are created
     * per dialog and shared by the submit task, the icon click listener and the dismiss listener.
     * The banner is destroyed before the dialog is shown, and any failure is swallowed so no
     * dialog appears.
     */
    public final void showAddUrlDialog() {
        try {
            final MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
            View mainActDialogLayout = getLayoutInflater().inflate(R.layout.first_act_add_url_dialog, rootLayout, false);
            alertDialogBuilder.setView(mainActDialogLayout);
            this.urlDialog = alertDialogBuilder.create();
            final URLEditText uRLEditText = (URLEditText) mainActDialogLayout.findViewById(R.id.addUrlET);
            final ImageButton imageButton = (ImageButton) mainActDialogLayout.findViewById(R.id.dform_icon);
            final MaterialTextView materialTextView = (MaterialTextView) mainActDialogLayout.findViewById(R.id.logTextView);
            final LinearLayout doubleButtonLayout = (LinearLayout) mainActDialogLayout.findViewById(R.id.warningLayout);
            final RequestQueue requestQueue = Volley.newRequestQueue(this);
            final ExecutorService executorServiceNewSingleThreadExecutor = Executors.newSingleThreadExecutor();
            final ExecutorService executorServiceNewSingleThreadExecutor2 = Executors.newSingleThreadExecutor();
            UrlSubmitTask activityResultHandler2 = new UrlSubmitTask(this, uRLEditText, executorServiceNewSingleThreadExecutor2, mainActDialogLayout, imageButton, materialTextView, doubleButtonLayout, requestQueue, executorServiceNewSingleThreadExecutor);
            // Throws NullPointerException when the view is missing, which the outer catch handles.
            uRLEditText.getClass();
            // If the edit text's listener list is null, the submit task is not attached but the
            // dialog still opens.
            try {
                uRLEditText.listeners.add(activityResultHandler2);
            } catch (NullPointerException ignored) {
            }
            imageButton.setOnClickListener(new ActionClickListener(this, uRLEditText, executorServiceNewSingleThreadExecutor2, mainActDialogLayout, imageButton, materialTextView, doubleButtonLayout, requestQueue, executorServiceNewSingleThreadExecutor));
            // The dismiss listener receives the queue and both executors, with code 1 here. The
            // prefilled variant uses code 0.
            this.urlDialog.setOnDismissListener(new DownloadDismissListener(this, requestQueue, executorServiceNewSingleThreadExecutor, executorServiceNewSingleThreadExecutor2, 1));
            destroyAdView();
            ((MaterialButton) mainActDialogLayout.findViewById(R.id.addUrlCloseBtn)).setOnClickListener(new DialogButtonListener(this, 2));
            this.urlDialog.setCanceledOnTouchOutside(true);
            this.urlDialog.setCancelable(true);
            this.urlDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens the add-URL dialog with str already filled in and starts resolving it immediately.
     * Drive download links go to the Drive files API through the Volley queue. Any other URL is
     * handed to PageActions on the first executor. The queue, executors, dismiss listener and
     * banner teardown follow the same pattern as showAddUrlDialog.
     */
    public final void showPrefilledUrlDialog(String str) {
        try {
            final MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
            View mainActDialogLayout = getLayoutInflater().inflate(R.layout.first_act_add_url_dialog, rootLayout, false);
            alertDialogBuilder.setView(mainActDialogLayout);
            this.urlDialog = alertDialogBuilder.create();
            final ImageButton imageButton = (ImageButton) mainActDialogLayout.findViewById(R.id.dform_icon);
            final TextView uRLEditText = (URLEditText) mainActDialogLayout.findViewById(R.id.addUrlET);
            final MaterialTextView materialTextView = (MaterialTextView) mainActDialogLayout.findViewById(R.id.logTextView);
            final LinearLayout doubleButtonLayout = (LinearLayout) mainActDialogLayout.findViewById(R.id.warningLayout);
            uRLEditText.setText(str);
            final RequestQueue requestQueue = Volley.newRequestQueue(this);
            final ExecutorService executorServiceNewSingleThreadExecutor = Executors.newSingleThreadExecutor();
            final ExecutorService executorServiceNewSingleThreadExecutor2 = Executors.newSingleThreadExecutor();
            // Google Drive download links are resolved through the Drive API first
            if (str.contains("export=download") && str.contains("id=")) {
                // The file id is the text after "id=" up to the next "&". For example,
                // "...?export=download&id=AbC&x=1" becomes "id=AbC&x=1", then "AbC&x=1" once every
                // "id=" is removed, and split gives "AbC".
                final String strReplace = str.substring(str.indexOf("id=")).replace("id=", "").split("&")[0];
                StringBuilder sb = new StringBuilder();
                sb.append("https://www.googleapis.com/drive/v3/files/");
                sb.append(strReplace);
                sb.append("?fields=mimeType%2C%20name%2C%20size%2C%20webContentLink&key=YOUR_API_KEY");
                // On success JsonFileHandler receives the response with the second executor and
                // the dialog views. On error the callbacks run with code 2.
                JsonObjectRequest networkRequest = new JsonObjectRequest(sb.toString(), null, new JsonFileHandler(this, executorServiceNewSingleThreadExecutor2, mainActDialogLayout, imageButton, materialTextView, doubleButtonLayout, 0), new FirstActivityCallbacks(this, 2));
                // The tag groups this request in the queue so it can be cancelled by tag.
                networkRequest.setTag("MyTag");
                requestQueue.add(networkRequest);
            } else {
                // PageActions gets the raw URL, the dialog itself and its views, and runs on the
                // first executor, off the main thread.
                executorServiceNewSingleThreadExecutor.submit(new PageActions(this, str, mainActDialogLayout, this.urlDialog, imageButton, materialTextView, doubleButtonLayout));
            }
            this.urlDialog.setOnDismissListener(new DownloadDismissListener(this, requestQueue, executorServiceNewSingleThreadExecutor, executorServiceNewSingleThreadExecutor2, 0));
            destroyAdView();
            ((MaterialButton) mainActDialogLayout.findViewById(R.id.addUrlCloseBtn)).setOnClickListener(new DialogButtonListener(this, 0));
            this.urlDialog.setCanceledOnTouchOutside(true);
            this.urlDialog.setCancelable(true);
            this.urlDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Safe to call repeatedly: adView is set to null after destroy, so a second call finds nothing
     * to do. Errors are ignored.
     */
    public final void destroyAdView() {
        try {
            BaseBannerView banner = this.adView;
            if (banner != null) {
                banner.pause();
                this.adContainer.removeAllViews();
                this.adView.destroy();
                this.adView = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Unregisters first, so the receiver ends up registered once with this five-action filter.
     * LocalBroadcastManager ignores unregistering a receiver that is not registered.
     */
    public final void reregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(transferReceiver);
        IntentFilter intentFilter = new IntentFilter("dI");
        intentFilter.addAction("dPI");
        intentFilter.addAction("eCI");
        intentFilter.addAction("rI");
        intentFilter.addAction("dCI");
        LocalBroadcastManager.getInstance(this).registerReceiver(transferReceiver, intentFilter);
    }

    /**
     * Registers without unregistering first. The filter matches reregisterReceiver action for
     * action.
     */
    public final void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter("dI");
        intentFilter.addAction("dPI");
        intentFilter.addAction("eCI");
        intentFilter.addAction("rI");
        intentFilter.addAction("dCI");
        LocalBroadcastManager.getInstance(this).registerReceiver(transferReceiver, intentFilter);
    }

    /**
     * Sets the badge number on the second tab, creating the badge if needed. A missing tab or any
     * exception leaves the badge unchanged.
     */
    public final void cancelSecondaryNotification(int i) {
        try {
            TabLayout.Tab tabItem = tabLayout.getTabAt(1);
            if (tabItem != null) {
                tabItem.getOrCreateBadge().setNumber(i);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Counts above 99 show a fixed string resource instead of the number. For example, 150 shows
     * the resource text and 99 shows "99".
     */
    public final void setBadgeCount(int i) {
        if (i > 99) {
            badgeText.setText(R.string.gt_nn_tt);
        } else {
            badgeText.setText(String.valueOf(i));
        }
    }

    /**
     * Leaves selection mode visually: hides the action bar, shows the main bar and the select
     * button, and hides the deselect button.
     */
    public final void showMainControls() {
        actionBar.setVisibility(8);
        mainBar.setVisibility(0);
        primaryButton.setVisibility(0);
        secondaryButton.setVisibility(8);
    }

    /**
     * Sets the badge number on the first tab, creating the badge if needed.
     */
    public final void cancelPrimaryNotification(int i) {
        try {
            TabLayout.Tab tabItem = tabLayout.getTabAt(0);
            if (tabItem != null) {
                tabItem.getOrCreateBadge().setNumber(i);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Asks for the notification permission only on API 33 and later and only when it is not
     * granted yet. If the system says a rationale should be shown, a custom dialog is shown
     * instead of the system prompt. Any failure shows an error toast.
     */
    public final void requestNotificationPermission() {
        try {
            // 0 is PackageManager.PERMISSION_GRANTED, so this branch runs only while the
            // permission is missing.
            if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.POST_NOTIFICATIONS")) {
                    MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
                    View mainActDialogLayout = LayoutInflater.from(this).inflate(R.layout.gminx_confirm_dialog_failed, rootLayout, false);
                    ((TextView) mainActDialogLayout.findViewById(R.id.errorTextView)).setText(getString(R.string.notification_need_desc));
                    alertDialogBuilder.setView(mainActDialogLayout);
                    AlertDialog dialog = alertDialogBuilder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    View allowButton = (MaterialButton) mainActDialogLayout.findViewById(R.id.btn_activate);
                    View denyButton = (MaterialButton) mainActDialogLayout.findViewById(R.id.btnDismiss);
                    // The two buttons get different listeners. Only the deny button's listener is
                    // given the activity.
                    allowButton.setOnClickListener(new DismissDialogListener(dialog, 2));
                    denyButton.setOnClickListener(new ActionClickListener2(this, 1, dialog));
                    dialog.show();
                } else {
                    // The system prompt goes through the launcher registered as a field. Its
                    // result arrives at the callbacks with code 5.
                    notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                }
            }
        } catch (Exception ignored) {
            showToast(R.string.notification_processing_error);
        }
    }

    /**
     * Posts through runOnUiThread, so it may be called from worker threads such as the URL
     * executors.
     */
    public final void showToast(int i) {
        runOnUiThread(new ToastTask(i, 3, this));
    }

    @Override
    public void onClick(View view) {
        // The current pager page picks the adapter: page 0 is the TaskListAdapter and any other
        // page is the DownloadTaskAdapter.
        final int currentItem = pager.getCurrentItem();
        final int id = view.getId();
        // Opens FileDetailsActivity with an "id" string extra. Page 0 sends pendingType. The other
        // page sends the first selected id, and with no selection get(0) throws, which lands in
        // the catch and shows a toast.
        if (id == R.id.off_report_Btn) {
            if (currentItem == 0) {
                final TaskListAdapter taskListAdapter = downloadsPage;
                Context context = taskListAdapter.context;
                try {
                    Intent intent = new Intent(context, FileDetailsActivity.class);
                    intent.putExtra("id", String.valueOf(taskListAdapter.pendingType));
                    context.startActivity(intent);
                } catch (Exception ignored) {
                    Toast.makeText(context, R.string.download_not_available_2, 0).show();
                }
            } else {
                final DownloadTaskAdapter downloadTaskAdapter = completedPage;
                Context context = downloadTaskAdapter.context;
                try {
                    Intent intent = new Intent(context, FileDetailsActivity.class);
                    intent.putExtra("id", String.valueOf(downloadTaskAdapter.selectedIds.get(0)));
                    context.startActivity(intent);
                } catch (Exception ignored) {
                    Toast.makeText(context, R.string.download_not_available_2, 0).show();
                }
            }
        } else if (id == R.id.pauseAllBtn) {
            final TaskListAdapter taskListAdapter = downloadsPage;
            FirstActivity firstActivity = taskListAdapter.activity;
            try {
                // The finally ends selection mode and restores the main bar even when the edit
                // dialog fails to open.
                taskListAdapter.showEditDialog(taskListAdapter.pendingType, taskListAdapter.pendingPosition);
            } catch (Exception ignored) {
                Toast.makeText(taskListAdapter.context, R.string.download_not_available_2, 0).show();
            } finally {
                taskListAdapter.cancelSelection();
                firstActivity.showMainControls();
            }
        } else if (id == R.id.retryDeleteBtn) {
            if (currentItem == 0) {
                final TaskListAdapter taskListAdapter = downloadsPage;
                ArrayList<Integer> arrayList = taskListAdapter.activeIds;
                ArrayList<Integer> arrayList2 = taskListAdapter.inactiveIds;
                // With no ids marked active or inactive on page 0, a short message appears instead
                // of a confirmation. The message depends on whether the page has any tasks at all.
                if (arrayList.isEmpty() && arrayList2.isEmpty()) {
                    if (taskListAdapter.ids.isEmpty()) {
                        AlertDialog messageDialog = taskListAdapter.showMessageDialog(R.string.d_trash_1_tv);
                        taskListAdapter.cancelSelection();
                        // The message dialog is dismissed automatically on the main looper 500 ms
                        // later.
                        new Handler(Looper.getMainLooper()).postDelayed(new DialogDismissTask(messageDialog, 12), 500L);
                    } else {
                        AlertDialog messageDialog2 = taskListAdapter.showMessageDialog(R.string.resume_complete_error);
                        taskListAdapter.cancelSelection();
                        new Handler(Looper.getMainLooper()).postDelayed(new DialogDismissTask(messageDialog2, 12), 500L);
                    }
                } else {
                    MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(taskListAdapter.context);
                    View gminx_confirm_dialog = taskListAdapter.inflater.inflate(R.layout.gminx_confirm_dialog, taskListAdapter.rootLayout, false);
                    TextView countTextView = (TextView) gminx_confirm_dialog.findViewById(R.id.selectedCountTV);
                    taskListAdapter.selectAllBox = (CheckBox) gminx_confirm_dialog.findViewById(R.id.checkBox);
                    View btnOk = (MaterialButton) gminx_confirm_dialog.findViewById(R.id.btnOk);
                    View btnClose = (MaterialButton) gminx_confirm_dialog.findViewById(R.id.btnClose);
                    // The count shown is the combined size of both id lists. For example, 2 active
                    // and 3 inactive shows "5".
                    countTextView.setText(String.valueOf(arrayList2.size() + arrayList.size()));
                    alertDialogBuilder.setView(gminx_confirm_dialog);
                    taskListAdapter.progressDialog = alertDialogBuilder.create();
                    btnOk.setOnClickListener(new DialogClickListener(taskListAdapter, 0));
                    btnClose.setOnClickListener(new DialogClickListener(taskListAdapter, 1));
                    taskListAdapter.progressDialog.setOnDismissListener(new DismissListener(taskListAdapter, 0));
                    taskListAdapter.activity.destroyAdView();
                    // The confirmation can only be closed with its buttons, not by touching
                    // outside or pressing back. The banner is destroyed while it is open.
                    taskListAdapter.progressDialog.setCanceledOnTouchOutside(false);
                    taskListAdapter.progressDialog.setCancelable(false);
                    taskListAdapter.progressDialog.show();
                }
            } else {
                final DownloadTaskAdapter downloadTaskAdapter = completedPage;
                ArrayList<Integer> arrayList3 = downloadTaskAdapter.selectedIds;
                if (arrayList3.isEmpty()) {
                    boolean noTasks = downloadTaskAdapter.ids.isEmpty();
                    // removeSelected runs before the message is shown. The empty-page check was
                    // taken first, so its result is not affected by that call.
                    downloadTaskAdapter.removeSelected();
                    if (noTasks) {
                        AlertDialog messageDialog = downloadTaskAdapter.showMessageDialog(R.string.d_trash_1_tv);
                        new Handler(Looper.getMainLooper()).postDelayed(new DialogDismissTask(messageDialog, 12), 500L);
                    } else {
                        AlertDialog messageDialog2 = downloadTaskAdapter.showMessageDialog(R.string.resume_complete_error);
                        new Handler(Looper.getMainLooper()).postDelayed(new DialogDismissTask(messageDialog2, 12), 500L);
                    }
                } else {
                    MaterialAlertDialogBuilder alertDialogBuilder2 = new MaterialAlertDialogBuilder(downloadTaskAdapter.context);
                    View gminx_confirm_dialog2 = downloadTaskAdapter.inflater.inflate(R.layout.gminx_confirm_dialog, downloadTaskAdapter.rootLayout, false);
                    TextView countTextView2 = (TextView) gminx_confirm_dialog2.findViewById(R.id.selectedCountTV);
                    downloadTaskAdapter.selectAllBox = (CheckBox) gminx_confirm_dialog2.findViewById(R.id.checkBox);
                    View btnOk2 = (MaterialButton) gminx_confirm_dialog2.findViewById(R.id.btnOk);
                    View btnClose2 = (MaterialButton) gminx_confirm_dialog2.findViewById(R.id.btnClose);
                    // Only this page's dialog checks for missing views. A missing count view or
                    // button is skipped instead of throwing.
                    if (countTextView2 != null) {
                        countTextView2.setText(String.valueOf(arrayList3.size()));
                    }
                    if (btnOk2 != null) {
                        btnOk2.setOnClickListener(new PromptClickListener(downloadTaskAdapter, 0));
                    }
                    if (btnClose2 != null) {
                        btnClose2.setOnClickListener(new PromptClickListener(downloadTaskAdapter, 1));
                    }
                    alertDialogBuilder2.setView(gminx_confirm_dialog2);
                    downloadTaskAdapter.progressDialog = alertDialogBuilder2.create();
                    downloadTaskAdapter.progressDialog.setOnDismissListener(new DismissListener2(downloadTaskAdapter, 0));
                    downloadTaskAdapter.activity.destroyAdView();
                    downloadTaskAdapter.progressDialog.setCanceledOnTouchOutside(false);
                    downloadTaskAdapter.progressDialog.setCancelable(false);
                    downloadTaskAdapter.progressDialog.show();
                }
            }
            // After either page's path, the main bar is restored inline, whether a confirmation or
            // a message was shown.
            actionBar.setVisibility(8);
            mainBar.setVisibility(0);
            primaryButton.setVisibility(0);
            secondaryButton.setVisibility(8);
        } else if (id == R.id.docTypeTV) {
            // The exit button leaves selection on whichever page is current. The back callback in
            // onCreate also reaches this branch through the same button.
            if (currentItem == 0) {
                downloadsPage.cancelSelection();
            } else {
                completedPage.removeSelected();
            }
            showMainControls();
        } else if (id == R.id.openBtn) {
            // Deselect all: the ids are copied to a temporary list before the selection lists are
            // cleared, so the finally block can still redraw each row that was selected and reset
            // the badge to 0.
            if (currentItem == 0) {
                final TaskListAdapter taskListAdapter = downloadsPage;
                FirstActivity firstActivity = taskListAdapter.activity;
                ArrayList<Integer> arrayList4 = taskListAdapter.ids;
                // INVISIBLE keeps the buttons' layout space while hiding them.
                taskListAdapter.detailsButton.setVisibility(4);
                taskListAdapter.actionButton.setVisibility(4);
                ArrayList<Integer> arrayList5 = new ArrayList<>();
                try {
                    arrayList5.addAll(taskListAdapter.activeIds);
                    arrayList5.addAll(taskListAdapter.inactiveIds);
                    if (!taskListAdapter.activeIds.isEmpty()) {
                        taskListAdapter.activeIds.clear();
                    }
                    if (!taskListAdapter.inactiveIds.isEmpty()) {
                        taskListAdapter.inactiveIds.clear();
                    }
                } finally {
                    Iterator<Integer> it = arrayList5.iterator();
                    while (it.hasNext()) {
                        taskListAdapter.notifyItemChanged(arrayList4.indexOf(it.next()));
                    }
                    firstActivity.setBadgeCount(0);
                }
            } else {
                final DownloadTaskAdapter downloadTaskAdapter = completedPage;
                FirstActivity firstActivity2 = downloadTaskAdapter.activity;
                ArrayList<Integer> arrayList6 = downloadTaskAdapter.ids;
                downloadTaskAdapter.detailsButton.setVisibility(4);
                downloadTaskAdapter.actionButton.setVisibility(4);
                ArrayList<Integer> arrayList7 = new ArrayList<>();
                try {
                    ArrayList<Integer> arrayList8 = downloadTaskAdapter.selectedIds;
                    arrayList7.addAll(arrayList8);
                    if (!arrayList8.isEmpty()) {
                        arrayList8.clear();
                    }
                } finally {
                    Iterator<Integer> it3 = arrayList7.iterator();
                    while (it3.hasNext()) {
                        downloadTaskAdapter.notifyItemChanged(arrayList6.indexOf(it3.next()));
                    }
                    firstActivity2.setBadgeCount(0);
                }
            }
            // Swaps back to the select button once everything is deselected.
            secondaryButton.setVisibility(8);
            primaryButton.setVisibility(0);
        } else if (id == R.id.retryAllBtn) {
            // Select all: page 0 puts each task into activeIds when its store status is 1, 2 or 6
            // and into inactiveIds otherwise. contains checks prevent duplicates. Each newly added
            // inactive task also has the notification with its id cancelled.
            if (currentItem == 0) {
                final TaskListAdapter taskListAdapter = downloadsPage;
                ArrayList<Integer> arrayList9 = taskListAdapter.ids;
                int size = arrayList9.size();
                ArrayList<Integer> arrayList10 = taskListAdapter.activeIds;
                ArrayList<Integer> arrayList11 = taskListAdapter.inactiveIds;
                FirstActivity firstActivity3 = taskListAdapter.activity;
                View view2 = taskListAdapter.detailsButton;
                Context context = taskListAdapter.context;
                View view3 = taskListAdapter.actionButton;
                final DownloadStore downloadStore = taskListAdapter.store;
                // More than one task hides both buttons. No tasks ends selection mode. Exactly one
                // task shows the details button and shows the action button only when the store's
                // resumable value is non-zero.
                if (size > 1) {
                    for (int i = 0; i < size; i++) {
                        Integer num = arrayList9.get(i);
                        int iIntValue = num;
                        int i3 = downloadStore.getStatus(iIntValue);
                        if (i3 == 2 || i3 == 1 || i3 == 6) {
                            if (!arrayList10.contains(num)) {
                                arrayList10.add(num);
                            }
                        } else if (!arrayList11.contains(num)) {
                            arrayList11.add(num);
                            try {
                                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                if (notificationManager != null) {
                                    notificationManager.cancel(iIntValue);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    view2.setVisibility(4);
                    view3.setVisibility(4);
                } else if (size < 1) {
                    taskListAdapter.selectionMode = false;
                    firstActivity3.showMainControls();
                } else {
                    Integer num2 = arrayList9.get(0);
                    int iIntValue2 = num2;
                    int i5 = downloadStore.getStatus(iIntValue2);
                    if (i5 == 2 || i5 == 1 || i5 == 6) {
                        if (!arrayList10.contains(num2)) {
                            arrayList10.add(num2);
                        }
                    } else if (!arrayList11.contains(num2)) {
                        arrayList11.add(num2);
                        try {
                            NotificationManager notificationManager2 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            if (notificationManager2 != null) {
                                notificationManager2.cancel(iIntValue2);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    view2.setVisibility(0);
                    int i6 = downloadStore.getResumable(iIntValue2);
                    if (i6 == 0) {
                        view3.setVisibility(4);
                    } else {
                        view3.setVisibility(0);
                        // pendingPosition is set to 0 only when the single task's action button is
                        // shown.
                        taskListAdapter.pendingPosition = 0;
                    }
                }
                // The RecyclerView's children are removed before notifyDataSetChanged, so every
                // row is rebound with the new selection state.
                taskListAdapter.recyclerView.removeAllViews();
                taskListAdapter.notifyDataSetChanged();
                // The badge shows the total task count, so a page with 150 tasks shows the over-99
                // string.
                firstActivity3.setBadgeCount(size);
            } else {
                final DownloadTaskAdapter downloadTaskAdapter = completedPage;
                ArrayList<Integer> arrayList12 = downloadTaskAdapter.ids;
                int size2 = arrayList12.size();
                ArrayList<Integer> arrayList13 = downloadTaskAdapter.selectedIds;
                FirstActivity firstActivity4 = downloadTaskAdapter.activity;
                View view4 = downloadTaskAdapter.actionButton;
                View view5 = downloadTaskAdapter.detailsButton;
                // The second page selects every id without checking status. With a single task
                // only the details button is shown.
                if (size2 > 1) {
                    for (int i7 = 0; i7 < size2; i7++) {
                        Integer num3 = arrayList12.get(i7);
                        if (!arrayList13.contains(num3)) {
                            arrayList13.add(num3);
                        }
                    }
                    view5.setVisibility(4);
                    view4.setVisibility(4);
                } else if (size2 < 1) {
                    downloadTaskAdapter.selectionMode = false;
                    firstActivity4.showMainControls();
                } else {
                    Integer num4 = arrayList12.get(0);
                    if (!arrayList13.contains(num4)) {
                        arrayList13.add(num4);
                    }
                    view5.setVisibility(0);
                    view4.setVisibility(4);
                }
                downloadTaskAdapter.recyclerView.removeAllViews();
                downloadTaskAdapter.notifyDataSetChanged();
                firstActivity4.setBadgeCount(size2);
            }
            // Swaps the select button for the deselect button after selecting all.
            primaryButton.setVisibility(8);
            secondaryButton.setVisibility(0);
        } else if (id == R.id.settingsBtn) {
            Intent intent2 = new Intent(this, DownloaderSettingsActivity.class);
            startActivity(intent2);
        } else if (id == R.id.addUrlBtn) {
            try {
                settings.getClass();
                // The saved download folder must be a tree URI that exists. Any exception while
                // reading or checking it, or a folder that does not exist, leads to the
                // folder-selection dialog instead of the add-URL dialog.
                if (!DocumentFile.fromTreeUri(this, Uri.parse((String) DownloadStore.getSettings().a)).exists()) {
                    throw new Exception();
                }
                showAddUrlDialog();
            } catch (Exception e) {
                // The folder dialog's buttons use codes 3 and 1. The intent paths in
                // showCFFragment build the same dialog with other codes.
                MaterialAlertDialogBuilder alertDialogBuilder3 = new MaterialAlertDialogBuilder(this);
                View dirSelectionLayout = getLayoutInflater().inflate(R.layout.dir_selection_layout, rootLayout, false);
                ((MaterialButton) dirSelectionLayout.findViewById(R.id.dialogCancelBtn)).setOnClickListener(new DialogButtonListener(this, 3));
                ((MaterialButton) dirSelectionLayout.findViewById(R.id.dialogSelectFolderBtn)).setOnClickListener(new DialogButtonListener(this, 1));
                alertDialogBuilder3.setView(dirSelectionLayout);
                AlertDialog folderDialog = alertDialogBuilder3.create();
                errorDialog = folderDialog;
                // The window animation style is applied only when the dialog window and its
                // attributes exist.
                Window window = folderDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    if (attributes != null) {
                        attributes.windowAnimations = R.style.Theme_Dialogs;
                        window.setAttributes(attributes);
                    }
                }
                errorDialog.show();
            }
        }
    }

    /**
     * Sets up the layout, the back handling, the two adapters, the pager and the tabs. Recycler
     * views and most buttons are wired later, when the pages call showDFFragment and
     * showCFFragment.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back first leaves selection mode (as the exit button does), then closes the screen.
                if (actionBar.getVisibility() == View.VISIBLE) {
                    onClick(actionBar.findViewById(R.id.docTypeTV));
                } else {
                    finish();
                }
            }
        });

        // settings must be set before the adapters and dialogs that read it.
        settings = DownloadStore.getInstance(this);
        rootLayout = (ConstraintLayout) findViewById(R.id.rootLayout);
        pager = (ViewPager2) findViewById(R.id.pager);
        actionBar = (LinearLayout) findViewById(R.id.actionBar);
        mainBar = (RelativeLayout) findViewById(R.id.mainActionBar);
        MaterialButton button0 = (MaterialButton) actionBar.findViewById(R.id.off_report_Btn);
        MaterialButton button1 = (MaterialButton) actionBar.findViewById(R.id.pauseAllBtn);
        button0.setOnClickListener(this);
        button1.setOnClickListener(this);

        primaryButton = (MaterialButton) actionBar.findViewById(R.id.retryAllBtn);
        secondaryButton = (MaterialButton) actionBar.findViewById(R.id.openBtn);
        badgeText = (MaterialTextView) actionBar.findViewById(R.id.docSizeTV);

        // Keeps one page on each side alive, so with two pages both stay created.
        pager.setOffscreenPageLimit(1);
        ConstraintLayout rootLayout = this.rootLayout;
        RelativeLayout mainActionBar = this.mainBar;
        LinearLayout actionBar = this.actionBar;
        // Both adapters get the same bars, root layout and the first two action buttons, so they
        // share one action bar.
        downloadsPage = new TaskListAdapter(this, actionBar, mainActionBar, rootLayout, button0, button1, this);
        ConstraintLayout rootLayout2 = this.rootLayout;
        RelativeLayout mainActionBar2 = this.mainBar;
        LinearLayout actionBar2 = this.actionBar;
        completedPage = new DownloadTaskAdapter(this, actionBar2, mainActionBar2, rootLayout2, button0, button1, this);
        downloadsPage.selectionMode = false;
        completedPage.selectionMode = false;
        // Selection mode starts off on both pages before the pager adapter is attached.
        pager.setAdapter(new TabPagerAdapter(this));
        TabLayout tabs = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout = tabs;

        // Links the tabs with the pager pages
        ViewPager2 viewPager = pager;
        // The mediator receives callbacks with code 6, and attach links tab positions to pager
        // pages.
        new TabLayoutMediator(tabs, viewPager, new FirstActivityCallbacks(this, 6)).attach();
        tabLayout.addOnTabSelectedListener(new TabSelectListener(this, 0));
    }

    /**
     * Binds the second page's list to its adapter, then wires the remaining buttons and handles a
     * URL passed in by the launching intent. Intent handling happens here, not in onCreate, so it
     * waits until this page has delivered its view.
     */
    @Override
    public void showCFFragment(View view) {

        RecyclerView completedList = (RecyclerView) view.findViewById(R.id.downloadsList);
        completedPage.recyclerView = completedList;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Child views are recycled when the list detaches, and change animations are turned off so
        // notifyItemChanged redraws rows without a cross-fade.
        layoutManager.setRecycleChildrenOnDetach(true);
        completedList.setLayoutManager(layoutManager);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) completedList.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        completedList.setAdapter(completedPage);
        emptyHint = (MaterialTextView) findViewById(R.id.docIV);
        // Posts a task with code 15 to run 5 ms later on the hint view's handler.
        emptyHint.postDelayed(new DialogDismissTask(this, 15), 5L);

        View backButton = (ImageButton) findViewById(R.id.settingsBtn);
        View deleteBtn = (MaterialButton) actionBar.findViewById(R.id.docTypeTV);
        MaterialButton actionBtn1 = (MaterialButton) actionBar.findViewById(R.id.retryDeleteBtn);
        actionBtn1.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        primaryButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        ((ImageButton) findViewById(R.id.addUrlBtn)).setOnClickListener(this);
        // Only ACTION_SEND with a non-null "text/plain" type, or ACTION_VIEW with data, is
        // handled. SEND with a null type falls through to the VIEW test and returns. Any other
        // exception shows the invalid-URL toast.
        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if (!"text/plain".equals(type)) {
                    return;
                }
                String stringExtra = intent.getStringExtra(Intent.EXTRA_TEXT);
                // Empty or null shared text shows the invalid-URL toast and opens no dialog.
                if (TextUtils.isEmpty(stringExtra)) {
                    showToast(R.string.invalid_url);
                    return;
                }
                try {
                    settings.getClass();
                    // Same folder check as the add button: a usable folder opens the prefilled
                    // dialog and returns straight away.
                    if (!DocumentFile.fromTreeUri(this, Uri.parse((String) DownloadStore.getSettings().a)).exists()) {
                        throw new Exception();
                    }
                    showPrefilledUrlDialog(stringExtra);
                    return;
                } catch (Exception e) {
                    // The URL is kept in sharedUrl and a folder dialog with codes 5 and 4 is
                    // built.
                    sharedUrl = stringExtra;
                    MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
                    View dirSelectionLayout = getLayoutInflater().inflate(R.layout.dir_selection_layout, rootLayout, false);
                    ((MaterialButton) dirSelectionLayout.findViewById(R.id.dialogCancelBtn)).setOnClickListener(new DialogButtonListener(this, 5));
                    ((MaterialButton) dirSelectionLayout.findViewById(R.id.dialogSelectFolderBtn)).setOnClickListener(new DialogButtonListener(this, 4));
                    alertDialogBuilder.setView(dirSelectionLayout);
                    AlertDialog folderDialog = alertDialogBuilder.create();
                    errorDialog = folderDialog;
                    Window window = folderDialog.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        if (attributes != null) {
                            attributes.windowAnimations = R.style.Theme_Dialogs;
                            window.setAttributes(attributes);
                        }
                    }
                }
                // Reached only from the catch, because the successful path has already returned.
                errorDialog.show();
                return;
            } else {
                // For ACTION_VIEW, the intent data URI as a string becomes the URL. A null or
                // empty URI shows a toast. The folder dialog here uses codes 7 and 6.
                if (!"android.intent.action.VIEW".equals(action)) {
                    return;
                }
                Uri data = intent.getData();
                if (data == null) {
                    showToast(R.string.invalid_url);
                    return;
                }
                String string = data.toString();
                if (TextUtils.isEmpty(string)) {
                    showToast(R.string.invalid_url);
                    return;
                }
                try {
                    settings.getClass();
                    if (!DocumentFile.fromTreeUri(this, Uri.parse((String) DownloadStore.getSettings().a)).exists()) {
                        throw new Exception();
                    }
                    showPrefilledUrlDialog(string);
                    return;
                } catch (Exception e2) {
                    sharedUrl = string;
                    MaterialAlertDialogBuilder alertDialogBuilder2 = new MaterialAlertDialogBuilder(this);
                    View dirSelectionLayout2 = getLayoutInflater().inflate(R.layout.dir_selection_layout, rootLayout, false);
                    ((MaterialButton) dirSelectionLayout2.findViewById(R.id.dialogCancelBtn)).setOnClickListener(new DialogButtonListener(this, 7));
                    ((MaterialButton) dirSelectionLayout2.findViewById(R.id.dialogSelectFolderBtn)).setOnClickListener(new DialogButtonListener(this, 6));
                    alertDialogBuilder2.setView(dirSelectionLayout2);
                    AlertDialog folderDialog2 = alertDialogBuilder2.create();
                    errorDialog = folderDialog2;
                    Window window2 = folderDialog2.getWindow();
                    if (window2 != null) {
                        WindowManager.LayoutParams attributes2 = window2.getAttributes();
                        if (attributes2 != null) {
                            attributes2.windowAnimations = R.style.Theme_Dialogs;
                            window2.setAttributes(attributes2);
                        }
                    }
                }
                errorDialog.show();
                return;
            }
        } catch (Exception ignored) {
            showToast(R.string.invalid_url);
        }
    }

    /**
     * Binds the first page's list to its adapter. The item view cache is set to 0, so rows leaving
     * the screen go straight to the shared pool and are rebound when they return. Change
     * animations are off, as on the other page.
     */
    @Override
    public void showDFFragment(View view) {
        RecyclerView downloadsView = (RecyclerView) view.findViewById(R.id.downloadsList);
        downloadsView.setItemViewCacheSize(0);
        downloadsPage.recyclerView = downloadsView;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setRecycleChildrenOnDetach(true);
        downloadsView.setLayoutManager(layoutManager);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) downloadsView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        downloadsView.setAdapter(downloadsPage);
    }

    /**
     * Records the root size from before the change and registers a resize listener with those
     * values, replacing any earlier one so listeners do not pile up across repeated changes. super
     * runs last, even if the listener setup throws.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        try {
            // Width and height are read before the new configuration is laid out, so they are the
            // old dimensions.
            int width = rootLayout.getWidth();
            int height = rootLayout.getHeight();
            if (layoutListener != null) {
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                layoutListener = null;
            }
            layoutListener = new ResizeListener(this, width, height);
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } catch (Exception ignored) {
        }
        super.onConfigurationChanged(configuration);
    }

    /**
     * Tears down the banner as destroyAdView does and unregisters the broadcast receiver.
     * super.onDestroy sits inside the same try.
     */
    @Override
    public final void onDestroy() {
        try {
            BaseBannerView banner = adView;
            if (banner != null) {
                banner.pause();
                adContainer.removeAllViews();
                adView.destroy();
                adView = null;
            }
            LocalBroadcastManager.getInstance(this).unregisterReceiver(transferReceiver);
            super.onDestroy();
        } catch (Exception ignored) {
        }
    }

    /**
     * Only after an onStop does this reload the first page and resume the banner. A reload failure
     * is ignored so the banner resume still runs.
     */
    @Override
    public final void onStart() {
        super.onStart();
        try {
            if (stoppedFlag == 1) {
                stoppedFlag = 0;
                try {
                    downloadsPage.reload();
                } catch (Exception ignored) {
                }
                BaseBannerView banner = adView;
                if (banner != null) {
                    banner.resume();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Dismisses any open add-URL dialog, marks the activity stopped and pauses the banner. Each
     * step has its own catch so one failure does not skip the rest. super.onStop runs last.
     */
    @Override
    public final void onStop() {
        try {
            AlertDialog alertDialog2 = urlDialog;
            if (alertDialog2 != null) {
                alertDialog2.dismiss();
            }
        } catch (Exception ignored) {
        }
        try {
            stoppedFlag = 1;
            try {
                BaseBannerView banner = adView;
                if (banner != null) {
                    banner.pause();
                }
            } catch (Exception ignored) {
            }
            // Broadcasts are not received while stopped. onStart registers the receiver again
            // through downloadsPage.reload(), whose reset ends in clearSelection.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(transferReceiver);
        } catch (Exception ignored) {
        }
        super.onStop();
    }

    /**
     * The launchers are registered in field initializers, which run at construction and so before
     * the activity is started, as registerForActivityResult requires. The two
     * StartActivityForResult handlers are told apart by codes 0 and 1.
     */
    public final ActivityResultLauncher storagePermissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler2(this, 0));

    public final ActivityResultLauncher filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler2(this, 1));

    /**
     * Receives the result of the notification permission request started in
     * requestNotificationPermission.
     */
    public final ActivityResultLauncher notificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new FirstActivityCallbacks(this, 5));
}
