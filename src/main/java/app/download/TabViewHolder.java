/*
 * Drives one browser tab card in a RecyclerView. The constructor finds the card's views, routes
 * its buttons into onClick, fills the quick-links grid, and configures the WebView from the
 * reader's dark-mode, JavaScript and cookie settings. The shared ReaderController holds the active
 * tab, the registered back callback, the storage dialog and one pending download task, while each
 * holder keeps its own loading, popup and deferred-download flags. showTab makes a holder the
 * active tab and replays what built up while it was hidden; showPreview and switchToWebMode
 * deactivate it and pause the page. Preview work runs on a per-tab single-thread executor, which
 * clear cancels and shuts down.
 */
package app.download;

import android.annotation.SuppressLint;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.PermissionRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.Dp;
import com.google.android.gms.internal.ads.Uu;
import androidx.documentfile.provider.DocumentFile;
import androidx.transition.TransitionManager;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;
import com.google.android.gms.internal.ads.vu;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.CustomMCV;
import talnoTro.gdm.activities.MainActivity;
import talnoTro.gdm.classes.CustomEditText;

import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import dialogs.DialogController;
import tasks.PreviewTask;
import util.StringChecks;

import app.download.tabs.NewTabSheet;
import app.download.ui.BlockedPopupSheet;
import app.download.ui.ConnectionInfoDialogFragment;
import app.download.ui.QuickMenuSheet;

public final class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public static final int NONE = 0;
    public final RelativeLayout browsePanel;
    public final CustomMCV mainCard;

    public final ArrayMap itemMap = new ArrayMap<>();
    public boolean isLoading = false;
    /**
     * Cancelled by showTab before the progress bar is set, so a running animation cannot overwrite
     * the value written there.
     */
    public ObjectAnimator progressAnimator = null;
    public String lastTitle = " ";
    public String lastSubtitle = " ";
    public View loadingView = null;
    public final ImageView secureIcon;
    public final ImageView clearButton;
    public final CustomEditText urlEditText;
    /**
     * mainDialog and alertDialog are shown again by showTab each time this tab becomes the active
     * one, if they are non-null.
     */
    public AlertDialog mainDialog = null, alertDialog = null;
    public boolean isLoaded = false, isReloading = false;
    public final RelativeLayout tabCountLayout;
    public final TextView tabCountText;
    public final ConstraintLayout navBar, urlBar;
    /**
     * True only from showTab until showPreview or switchToWebMode clears it. startDownload reads
     * it to choose between asking for a folder at once and deferring the request.
     */
    public boolean isActive;
    public final ImageButton stopButton;
    public boolean isBottomPanelOpen = false;
    /**
     * Page progress in percent, 0 to 100. It starts at 100 so a fresh tab shows no bar when
     * showTab first runs.
     */
    public int progress = 100;
    public final RecyclerView tabList;
    /**
     * Future of the submitted preview task, or null when there is none. showPreview submits only
     * while it is null, cancelLoadTask resets it to null, and switchToWebMode posts its delayed
     * work only while it is null.
     */
    public Future loadTask = null;
    /**
     * When set, the next showTab makes the WebView visible and runs the tabs panel transition
     * once, then clears the flag.
     */
    public boolean pendingWebShow = false;
    public final ReaderController reader;
    /** The same object as reader, under the names the page clients and teardown tasks use. */
    public final ReaderController tabState, tabManager;
    /** The card's root view and the preview image, under the names the teardown tasks use. */
    public final View tabView, contentView;
    public Object pendingCallback = null;
    public final Guideline bottomGuideline;
    public final QuickLinksAdapter tabAdapter;
    public final ConstraintLayout contentLayout;
    public final View shadowView;
    public final RelativeLayout webContainer;
    public final ProgressBar progressBar;
    /**
     * Single-threaded, so preview tasks run one at a time in submission order. Once
     * shutdownExecutor has run, later submits throw, and showPreview handles that in its catch
     * block.
     */
    public final ExecutorService executor;
    public final WebView webView;
    public final ViewStub popupStub;
    public final ImageButton backButton, forwardButton, menuButton, homeButton,
            quickMenuButton;
    public String currentUrl = null;
    /**
     * hasPendingPopup is true while the blocked-popup sheet is filled in (showLinkMenu).
     * awaitingPopupWindow says the user's choice is still waiting for openPopupWindow.
     * openPopupWindow clears both the message and hasPendingPopup, whatever happens inside it.
     */
    public boolean hasPendingPopup = false;
    public boolean awaitingPopupWindow = false;
    public Message pendingPopupMessage = null;
    /**
     * isContentVisible is set true by showPreview and false by switchToWebMode. isDismissed is not
     * touched in this class.
     */
    public boolean isDismissed = false, isContentVisible = true;
    /**
     * confirmDialog is re-shown by showTab like mainDialog. cancelDialog is not read in this
     * class.
     */
    public AlertDialog confirmDialog = null, cancelDialog = null;
    public PermissionRequest pendingPermission = null;
    public final GridLayoutManager gridLayout;
    public boolean hasLoadError = false;
    public RelativeLayout overlayLayout = null;
    public final RelativeLayout searchPanel;
    /**
     * Set before the quick-menu button's 360-degree spin starts. While it is set, further taps on
     * that button are ignored.
     */
    public boolean isRotating = false;
    public String pendingTitle;
    /**
     * One deferred download request. showTab consumes it and nulls it in a finally block, even if
     * starting the download or building the dialog fails. A second request made while the tab is
     * hidden replaces the first.
     */
    public Dp pendingDownload = null;
    public final CoordinatorLayout coordinatorLayout;
    public final ImageView faviconView;
    public final TextView titleText;
    public final GestureDetector gestureDetector;
    /**
     * Registered with the reader's back dispatcher by showTab, replacing whichever tab's callback
     * was registered before.
     */
    public final BackPressCallback backPressCallback;
    public final DialogController menuController;
    /**
     * Looks up views through nested containers, and the order matters: each lookup searches inside
     * a parent found earlier. Every clickable control here is routed to this holder's onClick,
     * which branches on the view id. The constructor then sets up the quick-links grid, the
     * gesture detector and the WebView, and finally posts a BrowserTask so that work runs on the
     * UI thread after construction has finished.
     */
    @SuppressLint("ClickableViewAccessibility") @SuppressWarnings("deprecation")
    public TabViewHolder(ReaderController reader, View view) {
        super(view);
        this.reader = reader;
        this.tabState = reader;
        this.tabManager = reader;
        this.tabView = view;

        final Context context = reader.context;
        final MainActivity activity = reader.activity;
        final DownloadStore store = reader.store;
        // The card is scaled (showPreview) and slid by translationY (slideUp, onClick). A hardware
        // layer lets those property animations redraw from a cached layer.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mainCard = view.findViewById(R.id.cardView);
        browsePanel = mainCard.findViewById(R.id.webMainLayout);
        searchPanel = browsePanel.findViewById(R.id.searchMainLayout);
        contentLayout = view.findViewById(R.id.contentLayout);
        shadowView = contentLayout.findViewById(R.id.barrierAfterNavBar);
        bottomGuideline = contentLayout.findViewById(R.id.bottomGuideline);
        webContainer = contentLayout.findViewById(R.id.webLayout);
        urlBar = contentLayout.findViewById(R.id.urlBarLayout);
        final RelativeLayout titleLayout = searchPanel.findViewById(R.id.titleLayout);
        navBar = contentLayout.findViewById(R.id.navBarLayout);
        backButton = navBar.findViewById(R.id.backButton);
        forwardButton = navBar.findViewById(R.id.forwardButton);
        homeButton = navBar.findViewById(R.id.homeButton);
        tabCountLayout = navBar.findViewById(R.id.windowsButton);
        tabCountText = tabCountLayout.findViewById(R.id.windowCount);
        stopButton = navBar.findViewById(R.id.stopButton);
        menuButton = browsePanel.findViewById(R.id.menuButton);
        urlEditText = urlBar.findViewById(R.id.webUrl);
        secureIcon = urlBar.findViewById(R.id.openInfo);
        final ImageButton refreshButton = urlBar.findViewById(R.id.refreshButton);
        // secureIcon, the refresh button, the close (extra menu) button and, further down, the
        // clear, mini-back, quick-menu and tab buttons all share this onClick.
        secureIcon.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        popupStub = navBar.findViewById(R.id.popupBlocked);
        urlEditText.setMovementMethod(null);
        titleText = titleLayout.findViewById(R.id.titleText);
        faviconView = titleLayout.findViewById(R.id.faviconView);
        final ImageButton closeButton = searchPanel.findViewById(R.id.extraMenuButton);
        closeButton.setOnClickListener(this);
        // The menu button doubles as the preview image. showTab clears its bitmap and background
        // once the live page takes over.
        contentView = menuButton;
        webView = webContainer.findViewById(R.id.webPage);
        progressBar = webContainer.findViewById(R.id.progressBar);
        coordinatorLayout = contentLayout.findViewById(R.id.talnoTroApp);
        final CollapsingToolbarLayout collapsingToolbarLayout = coordinatorLayout.findViewById(R.id.toolbar);
        final ConstraintLayout searchLayout = collapsingToolbarLayout.findViewById(R.id.searchLayout);
        final ImageButton searchBackButton = searchLayout.findViewById(R.id.miniBackButton);
        clearButton = searchLayout.findViewById(R.id.clearSearchText);
        final CustomEditText searchEditText = searchLayout.findViewById(R.id.searchEditText);
        searchEditText.setMovementMethod(null);
        searchEditText.setOnFocusChangeListener(new SearchFocusListener2(this,
                searchEditText));
        clearButton.setOnClickListener(this);
        searchBackButton.setOnClickListener(this);
        final ImageButton tabButton = collapsingToolbarLayout.findViewById(R.id.toolbarTabButton);
        quickMenuButton = collapsingToolbarLayout.findViewById(R.id.toolbarWebMenu);
        quickMenuButton.setOnClickListener(this);
        tabButton.setOnClickListener(this);
        tabList = coordinatorLayout.findViewById(R.id.gridQuickLinks);
        tabAdapter = new QuickLinksAdapter(store, context, reader, this, activity,
                reader.inflater);
        // Four columns is only the starting value. updateGridSpan immediately recomputes the span
        // from the screen size, for example 1080 / 270 gives 4.
        gridLayout = new GridLayoutManager(context, 4);
        tabList.setLayoutManager(gridLayout);
        tabList.setAdapter(tabAdapter);
        updateGridSpan();
        executor = Executors.newSingleThreadExecutor();
        backPressCallback = new BackPressCallback(this, view);
        urlEditText.setOnFocusChangeListener(new SearchFocusListener(this, 1));
        mainCard.setListener(new BrowserTabAction(this, 2));
        BrowserChromeClient chromeClient = new BrowserChromeClient(this, view);
        Uu webViewClient = new Uu(this, 2);
        gestureDetector = new GestureDetector(context, new BrowserContext(this,
                activity, reader, context));
        TouchForwarder touchForwarder = new TouchForwarder(this, 0);
        webView.setBackgroundColor(reader.backgroundColor);
        webView.setLongClickable(true);
        // This autofill constant exists only from API 26, hence the version check. It keeps the
        // WebView and its descendants out of autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) webView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        final WebSettings settings = webView.getSettings();
        // Apply the reader's dark mode setting to the web content
        if (reader.darkMode) {
            // On API 29 and above, algorithmic darkening is used. The platform setter exists from
            // API 33, and WebSettingsCompat covers 29 to 32. Each compat call is guarded by
            // isFeatureSupported because the compat setters throw when the WebView lacks the
            // feature.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
                    if (Build.VERSION.SDK_INT >= 33) settings.setAlgorithmicDarkeningAllowed(true); else WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true);
                }
            } else {
                // Below API 29, the older force-dark setting is used instead. The strategy is set
                // only when that separate feature is also reported.
                if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                    WebSettingsCompat.setForceDark(settings, 2);
                    if (WebViewFeature.isFeatureSupported("FORCE_DARK_STRATEGY")) {
                        WebSettingsCompat.setForceDarkStrategy(settings, 2);
                    }
                }
            }
        } else {
            // With dark mode off, darkening is explicitly disabled on the same API split, rather
            // than left at the WebView's default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
                    if (Build.VERSION.SDK_INT >= 33) settings.setAlgorithmicDarkeningAllowed(false); else WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, false);
                }
            } else if (WebViewFeature.isFeatureSupported("FORCE_DARK")) WebSettingsCompat.setForceDark(settings, 0);
        }
        settings.setJavaScriptEnabled(reader.javaScriptEnabled);
        settings.setGeolocationEnabled(reader.geolocationEnabled);
        // A scale of 0 leaves the initial zoom to the WebView, which together with overview mode
        // and the wide viewport fits wide pages to the screen width.
        webView.setInitialScale(0);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        // Local file access is off, mixed HTTP content on HTTPS pages is never loaded, and DOM
        // storage is on so pages that rely on localStorage keep working.
        settings.setAllowFileAccess(false);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // With multiple windows allowed and script-opened windows permitted, window.open reaches
        // the chrome client as a Message carrying a WebViewTransport. openPopupWindow completes
        // that kind of message.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // The app token is appended to the default agent, and then "; wv" is removed. For example,
        // "(Linux; Android 13; wv)" becomes "(Linux; Android 13)".
        String defaultUserAgent = WebSettings.getDefaultUserAgent(context);
        final String modifiedUserAgent = new StringBuilder().append(defaultUserAgent)
                .append(" TalnoTro/90.11.4.0").toString();
        settings.setUserAgentString(modifiedUserAgent.replace("; wv", ""));
        // setSaveFormData is only called up to API 26.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) settings.setSaveFormData(false);
        // Third-party cookie acceptance is set per WebView, so each tab applies the reader's
        // choice itself.
        reader.cookieManager.setAcceptThirdPartyCookies(webView, reader.thirdPartyCookies);
        // Page script sees this bridge as the global object named Android.
        webView.addJavascriptInterface(new BlobDownloadBridge(activity, context, reader, store, mainCard),
                "Android");
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(new DownloadStartListener(this));
        webView.setOnTouchListener(touchForwarder);
        menuController = new DialogController(this, context, activity, reader.rootLayout,
                reader, store);
        view.post(new BrowserTask(this, 6));
    }
    /**
     * Safe to call repeatedly and with no task. The finally block nulls loadTask even if cancel
     * throws, and a task that has already finished or been cancelled is still dropped.
     * cancel(true) interrupts a running preview. Any exception is swallowed, so callers such as
     * clear always continue to shutdownExecutor.
     */
    public static void cancelLoadTask(final TabViewHolder holder) {
        try {
            final Future task = holder.loadTask;
            if (task != null) {
                try {
                    if (!task.isCancelled()) holder.loadTask.cancel(true);
                } finally {
                    holder.loadTask = null;
                }
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * Makes this holder the reader's active tab and catches up on state built while it was hidden.
     * In order: the pending web reveal, the back callback, the tab count, saved dialogs, a
     * deferred download, the progress bar, the current URL and a blocked popup. Each later stage
     * has its own try, so one failure does not skip the rest. The finally block scrolls the tab
     * switcher to this card whenever scrollToTab is set, even if an earlier step threw.
     */
    public static void showTab(final TabViewHolder holder, final boolean scrollToTab) {
        final View itemView = holder.itemView;
        final ReaderController reader = holder.reader;
        final ImageButton menuButton = holder.menuButton;
        try {
            if (holder.pendingWebShow) {
                holder.pendingWebShow = false;
                holder.webView.setVisibility(View.VISIBLE);
                final TabsPanel panel = reader.tabsPanel;
                panel.prepare(panel.tabsView);
                TransitionManager.go(panel.endState);
            }
            // The browse panel stays laid out but hidden. showPreview and switchToWebMode make it
            // visible again.
            holder.browsePanel.setVisibility(View.INVISIBLE);
            holder.isActive = true;
            reader.activeTab = holder;
            final Context context = reader.context;
            final MainActivity activity = reader.activity;
            menuButton.setImageBitmap(null);
            menuButton.setBackgroundColor(0);
            holder.updateGridSpan();
            // Only one tab's callback may be registered at a time. The previous one is removed
            // before this tab's callback is added for the activity's lifecycle and enabled.
            final OnBackPressedCallback previousCallback = reader.backCallback;
            if (previousCallback != null) previousCallback.remove();
            final OnBackPressedCallback callback = holder.backPressCallback;
            reader.backCallback = callback;
            reader.backDispatcher.addCallback(activity, callback);
            callback.setEnabled(true);
            // The count comes from the reader's tab list, so this tab's badge is refreshed each
            // time it is shown.
            ReaderController.setTabCount(holder.tabCountText, reader.tabs.size());
            if (holder.mainDialog != null) holder.mainDialog.show();
            if (holder.alertDialog != null) holder.alertDialog.show();
            if (holder.confirmDialog != null) holder.confirmDialog.show();
            // A download deferred by startDownload runs now. It starts directly when the settings
            // value parses as a tree URI with a readable name. A null DocumentFile or a null name
            // both reach the catch block, which asks for a folder instead.
            if (holder.pendingDownload != null) {
                try {
                    if (DocumentFile.fromTreeUri(context, Uri.parse((String) DownloadStore.getSettings().a)).getName() == null)
                        throw new Exception();
                    final Dp dp = holder.pendingDownload;
                    new DownloadTask3(dp.k, (String) dp.m, (String) dp.n, (String) dp.o, (String) dp.p,
                            dp.l, (String) dp.q, reader, reader.store, reader.context, reader.activity,
                            holder.webView).start();
                } catch (Exception ignored) {
                    // Builds the folder prompt. Its buttons use listener codes 1 and 2 and its
                    // dismiss listener uses code 0, whereas the active-tab path in startDownload
                    // uses codes 3, 4 and 1. Cancelling the dialog drops the reader's pending
                    // task.
                    final AlertDialog.Builder b2 = new AlertDialog.Builder(context);
                    final View lay = activity.getLayoutInflater().inflate(R.layout.download_force_dialog,
                            reader.rootLayout, false);
                    final MaterialButton materialButton = lay.findViewById(R.id.positiveButton);
                    materialButton.setOnClickListener(new DialogButtonListener3(holder, 1));
                    final MaterialButton materialButton2 = lay.findViewById(R.id.negativeButton);
                    materialButton2.setOnClickListener(new DialogButtonListener3(holder, 2));
                    b2.setView(lay);
                    reader.storageDialog = b2.create();
                    final Window window = reader.storageDialog.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        if (layoutParams != null) {
                            layoutParams.windowAnimations = R.style.SharedAxisXZBackward;
                            window.setAttributes(layoutParams);
                        }
                    }
                    reader.storageDialog.setOnDismissListener(new DialogDismissListener(holder, 0));
                    reader.storageDialog.setOnCancelListener(d -> reader.pendingDownloadTask = null);
                    // An existing pending task on the reader is kept, so only the first queued
                    // download survives until a folder is chosen or the dialog's Cancel or Back lets it go.
                    if (reader.pendingDownloadTask == null) {
                        final Dp dp = holder.pendingDownload;
                        reader.pendingDownloadTask = new DownloadTask3(dp.k, (String) dp.m, (String) dp.n,
                                (String) dp.o, (String) dp.p, dp.l, (String) dp.q, reader, reader.store,
                                reader.context, reader.activity, holder.webView);
                    }
                    reader.storageDialog.show();
                } finally {
                    holder.pendingDownload = null;
                }
            }
            // Progress is stored in percent, and the bar is set to ten times that value: 45
            // becomes 450. At 100 the bar is hidden and set to 1000.
            final int progress = holder.progress;
            try {
                if (holder.progressAnimator != null) holder.progressAnimator.cancel();
                if (progress == 100) {
                    holder.hideProgress();
                    holder.progressBar.setProgress(1000);
                } else {
                    holder.progressBar.setProgress(progress * 10);
                }
            } catch (Exception ignored) {
            }
            try {
                // The saved URL is handed back to the reader for this holder, but only when it has
                // text.
                if (StringChecks.hasText(holder.currentUrl)) reader.openUrl(holder.currentUrl, holder);
            } catch (Exception ignored) {
            }
            try {
                // A popup blocked while hidden is offered again once the tab is visible, unless its
                // sheet is already up (hasPendingPopup, set by showLinkMenu).
                if (holder.pendingPopupMessage != null && !holder.hasPendingPopup)
                    new BlockedPopupSheet().show(activity.fragmentManager(), "popupBlockedSheet");
            } catch (Exception ignored) {
            }
        } finally {
            if (scrollToTab) {
                try {
                    reader.tabsPanel.focusItem(itemView);
                } catch (Exception ignored) {
                }
            }
        }
    }
    /**
     * Marks the reader as animating and slides the card up by one screen height over 175 ms.
     * BrowserTask code 2 runs when the slide ends. onClick's close button does the same slide with
     * code 3, but only when the tabs panel is idle.
     */
    public static void slideUp(final TabViewHolder holder) {
        final ReaderController reader = holder.reader;
        reader.isAnimating = true;
        holder.itemView.animate().translationY(-reader.screenHeight).withEndAction(new BrowserTask(holder,
                2)).setDuration(175).start();
    }
    /**
     * Resetting the icon to 0 first drops the current drawable before the reader's clear icon is
     * applied. The URL text is cleared only when it has content, focus is released, and currentUrl
     * becomes null, so showTab and bindConnectionInfo treat the tab as having no page.
     */
    public static void resetUrlBar(final TabViewHolder holder) {
        final ImageView clearButton = holder.clearButton;
        clearButton.setImageResource(0);
        clearButton.setImageResource(holder.reader.clearIconRes);
        final CustomEditText editText = holder.urlEditText;
        final Editable text = editText.getText();
        if (StringChecks.hasText(text)) text.clear();
        if (editText.hasFocus()) editText.clearFocus();
        holder.currentUrl = null;
    }
    /**
     * Same as pauseTab: hides the keyboard, then pauses the page.
     */
    public static void hideKeyboardAndPause(final TabViewHolder holder) {
        pauseTab(holder);
    }

    /**
     * Same as resetUrlBar.
     */
    public static void clearUrlField(final TabViewHolder holder) {
        resetUrlBar(holder);
    }

    /** The tab chosen in the tab switcher becomes the one shown, scrolled to. */
    public static void expandTab(final TabViewHolder holder) {
        showTab(holder, true);
    }

    /**
     * Shows this tab without scrolling the tab switcher to it.
     */
    public static void onTabCardSelected(final TabViewHolder holder) {
        showTab(holder, false);
    }

    /** Shows a tab's page again after it was paused (card animations, tab switches). */
    public static void resumeTab(final TabViewHolder holder, final boolean scrollToTab) {
        holder.webView.onResume();
        if (scrollToTab) holder.reader.tabsPanel.focusItem(holder.itemView);
    }

    /** Drops a closed tab's background work once its WebView is destroyed. */
    public final void clear() {
        // Cancelling first interrupts a running preview and nulls loadTask. Shutting down
        // afterwards means any later showPreview submit fails into its fallback instead of
        // starting new work.
        cancelLoadTask(this);
        shutdownExecutor();
    }

    /** A closed tab leaves the reader's list and its view the screen. */
    public final void releaseWebState() {
        clear();
        reader.notifyTabRemoved(this);
    }

    /** Quick-link columns for the shorter screen side (see updateGridSpan). */
    public final int computeSpan() {
        // The reader's width and height are compared, and the smaller one is divided by the item
        // width. For example, min(1080, 2340) / 270 gives 4. The max keeps at least one column
        // when the screen is narrower than one item, since 200 / 270 would be 0.
        return Math.max(1, Math.min(reader.screenWidth, reader.screenHeight) / reader.gridItemWidth);
    }

    /** After a quick link opens in a new tab, this tab's bars come back. */
    public final void onQuickLinkOpened() {
        showChrome();
    }

    /**
     * A failure while hiding the keyboard is ignored, so webView.onPause always runs. The string
     * is the input method service name.
     */
    public static void pauseTab(final TabViewHolder holder) {
        try {
            final InputMethodManager inputMethodManager =
                    (InputMethodManager) holder.reader.context.getSystemService("input_method");
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(holder.itemView.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
        holder.webView.onPause();
    }
    /**
     * Turns the tab back into a card: inactive, with the reader's card elevation and radius,
     * scaled to 60%, and with both panels visible. A preview task is submitted only when none is
     * pending. If the submit throws, for example after shutdownExecutor, the menu button just gets
     * the reader's background colour.
     */
    public static void showPreview(final TabViewHolder holder) {
        holder.isActive = false;
        final ReaderController reader = holder.reader;
        holder.mainCard.setCardElevation(reader.cardElevation);
        holder.mainCard.setRadius(reader.cardRadius);
        final View itemView = holder.itemView;
        itemView.setScaleX(0.6f);
        itemView.setScaleY(0.6f);
        holder.browsePanel.setVisibility(View.VISIBLE);
        holder.searchPanel.setVisibility(View.VISIBLE);
        holder.isContentVisible = true;
        try {
            if (holder.loadTask == null) holder.loadTask = holder.executor.submit(new PreviewTask(holder, 3));
        } catch (Exception ignored) {
            holder.menuButton.setBackgroundColor(reader.backgroundColor);
        }
    }
    /**
     * Dispatches on the clicked view's id. Refresh and mini-back both go to the menu controller's
     * navigation handler. Clear-search opens the controller's popup anchored on the secure icon.
     * The info icon opens the connection sheet only when a URL is set. The quick-menu button spins
     * and opens its sheet at once, without waiting for the spin to end. The tab button opens the
     * new-tab sheet, and a failure there shows a message. Any other id is ignored.
     */
    @Override
    public final void onClick(final View view) {
        final int id = view.getId();
        final DialogController menu = menuController;
        if (id == R.id.refreshButton || id == R.id.miniBackButton) {
            menu.handleNavigation();
            return;
        }
        final ReaderController reader = this.reader;
        if (id == R.id.extraMenuButton) {
            // A tap while the tabs panel is busy is dropped, so two slide animations never
            // overlap.
            if (!reader.tabsPanel.isIdle()) return;
            reader.isAnimating = true;
            this.itemView.animate().translationY(-reader.screenHeight).withEndAction(new BrowserTask(this,
                    3)).setDuration(175).start();
            return;
        }
        if (id == R.id.clearSearchText) {
            menu.showPopup(secureIcon, view);
            return;
        }
        if (id == R.id.openInfo) {
            try {
                if (StringChecks.hasText(currentUrl)) new ConnectionInfoDialogFragment().show(reader.activity
                        .fragmentManager(), "connectionInformationSheet");
            } catch (Exception ignored) {
            }
            return;
        }
        if (id == R.id.toolbarWebMenu) {
            try {
                if (isRotating) return;
                // The flag is set before the animation starts and reset here only if starting it
                // throws. In that case the sheet is not shown either.
                isRotating = true;
                quickMenuButton.animate().withLayer().rotationBy(360.0f).withEndAction(new BrowserTask(this,
                        8)).setDuration(350).start();
            } catch (Exception ignored) {
                isRotating = false;
                return;
            }
            try {
                new QuickMenuSheet().show(reader.activity.fragmentManager(),
                        "quickLaunchMenuSheet");
            } catch (Exception ignored) {
            }
            return;
        }
        if (id != R.id.toolbarTabButton) return;
        try {
            new NewTabSheet().show(reader.activity.fragmentManager(), "newTabSheet");
        } catch (Exception ignored) {
            reader.showMessage(2131755623);
        }
    }
    /**
     * Brings back the URL bar, shadow and nav bar, clears isBottomPanelOpen, and moves the bottom
     * guideline back to the reader's navBarGuide offset.
     */
    public final void showChrome() {
        isBottomPanelOpen = false;
        urlBar.setVisibility(View.VISIBLE);
        shadowView.setVisibility(View.VISIBLE);
        final ConstraintLayout navBar = this.navBar;
        navBar.setVisibility(View.VISIBLE);
        final View bottomGuideline = this.bottomGuideline;
        final ConstraintLayout.LayoutParams parameters = (ConstraintLayout.LayoutParams)
                bottomGuideline.getLayoutParams();
        parameters.guideBegin = reader.navBarGuide;
        bottomGuideline.setLayoutParams(parameters);
    }
    /**
     * The counterpart of showProgress: it clears isLoading, hides the bar and swaps the stop
     * button's icon. Setting resource 0 first drops the old drawable. Icon errors are ignored so
     * the state change still holds.
     */
    public final void hideProgress() {
        isLoading = false;
        final ProgressBar progressBar = this.progressBar;
        progressBar.setVisibility(View.INVISIBLE);
        final ImageButton stopButton = this.stopButton;
        try {
            stopButton.setImageResource(0);
            stopButton.setImageResource(2131165518);
        } catch (Exception ignored) {
        }
    }
    /**
     * Resets the bar to 0 before showing it, so a new load never starts from the last page's
     * value.
     */
    public final void showProgress() {
        final ProgressBar progressBar = this.progressBar;
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        isLoading = true;
        final ImageButton stopButton = this.stopButton;
        try {
            stopButton.setImageResource(0);
            stopButton.setImageResource(2131165335);
        } catch (Exception ignored) {
        }
    }
    public final void startDownload(final String url, final String contentDisposition,
                                    final String userAgent, final String mimeType, final String fileName,
                                    final long contentLength, final String cookie) {
        String filename = fileName;
        if (!StringChecks.hasText(filename)) if (StringChecks.hasText(url)) {
            filename = url;
        } else {
            filename = "Unknown";
        }
        final ReaderController reader = this.reader;
        if (!isActive) {
            try {
                final Context context = reader.context;
                if (DocumentFile.fromTreeUri(context,
                        Uri.parse((String) DownloadStore.getSettings().a)).getName() == null)
                    throw new Exception();
                final DownloadStore store2 = reader.store;
                final Context context2 = reader.context;
                final MainActivity activity2 = reader.activity;
                final WebView webView2 = webView;
                new DownloadTask3(url, contentDisposition,
                        userAgent, mimeType, filename, contentLength, cookie, reader,
                        store2, context2, activity2, webView2).start();
            } catch (Exception ignored) {
                // no usable download folder yet: keep the request until the tab is shown
                final Dp dp = new Dp();
                // Only one request is held per tab. A later deferred download overwrites this one
                // before showTab can run it.
                pendingDownload = dp;
                dp.k = url;
                dp.m = contentDisposition;
                dp.n = userAgent;
                dp.o = mimeType;
                dp.p = filename;
                dp.l = contentLength;
                dp.q = cookie;
            }
        } else {
            try {
                final Context context3 = reader.context;
                if (DocumentFile.fromTreeUri(context3,
                        Uri.parse((String) DownloadStore.getSettings().a)).getName() == null)
                    throw new Exception();
                final DownloadStore store4 = reader.store;
                final Context context4 = reader.context;
                final MainActivity activity4 = reader.activity;
                final WebView webView4 = webView;
                new DownloadTask3(url, contentDisposition,
                        userAgent, mimeType, filename, contentLength, cookie, reader,
                        store4, context4, activity4, webView4).start();
            } catch (Exception ignored2) {
                final TabViewHolder t = this;
                // The same folder prompt as in showTab, but with listener codes 3 and 4 and
                // dismiss code 1. The reader keeps the first pending task it was given, so a
                // second download that arrives while a task is still pending is not queued.
                AlertDialog.Builder b2 = new AlertDialog.Builder(reader.context);
                View lay = reader.activity.getLayoutInflater().inflate(R.layout.download_force_dialog,
                        reader.rootLayout, false);
                final MaterialButton materialButton = lay.findViewById(R.id.positiveButton);
                materialButton.setOnClickListener(new DialogButtonListener3(this,
                        3));
                final MaterialButton materialButton2 = lay.findViewById(R.id.negativeButton);
                materialButton2.setOnClickListener(new DialogButtonListener3(this,
                        4));
                b2.setView(lay);
                reader.storageDialog = b2.create();
                Window window = reader.storageDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    if (layoutParams != null) {
                        layoutParams.windowAnimations = R.style.SharedAxisXZBackward;
                        window.setAttributes(layoutParams);
                    }
                }
                reader.storageDialog.setOnDismissListener(new DialogDismissListener(t,
                        1));
                reader.storageDialog.setOnCancelListener(d -> reader.pendingDownloadTask = null);
                if (reader.pendingDownloadTask == null) {
                    final DownloadStore store2 = reader.store;
                    final WebView webView3 = webView;
                    final Context context2 = reader.context;
                    final MainActivity activity3 = reader.activity;
                    reader.pendingDownloadTask = new DownloadTask3(url,
                            contentDisposition, userAgent, mimeType, filename, contentLength
                            , cookie, reader, store2, context2, activity3, webView3);
                }
                reader.storageDialog.show();
            }
        }
    }
    /**
     * Completes a window request only when the user chose it in the blocked-popup sheet. A fresh
     * WebView with the reader's JavaScript setting is put into the message's transport, and
     * sending the message hands that WebView to the opening page. There is no catch: a failure
     * still clears the message and hasPendingPopup in the finally block before it propagates.
     */
    public final void openPopupWindow() {
        final ReaderController reader = this.reader;
        try {
            if (awaitingPopupWindow) {
                awaitingPopupWindow = false;
                final WebView webView2 = new WebView(reader.context);
                final WebSettings settings2 = webView2.getSettings();
                settings2.setJavaScriptEnabled(reader.javaScriptEnabled);
                webView2.setWebViewClient(new PageStartClient(this,
                        webView2));
                final WebView.WebViewTransport transport = (WebView.WebViewTransport) pendingPopupMessage.obj;
                transport.setWebView(webView2);
                pendingPopupMessage.sendToTarget();
            }
        } finally {
            pendingPopupMessage = null;
            hasPendingPopup = false;
        }
    }
    /**
     * Unlike computeSpan, there is no clamp. A zero item width, or a screen narrower than one
     * item, makes the span update throw, the error is ignored and the old span count stays. The
     * quick links are reloaded in every case.
     */
    public final void updateGridSpan() {
        final ReaderController reader = this.reader;
        try {
            int gridWidth = Math.min(reader.screenWidth, reader.screenHeight);
            gridLayout.setSpanCount(gridWidth / reader.gridItemWidth);
        } catch (Exception ignored) {
        }
        tabAdapter.loadQuickLinks();
    }
    /**
     * Fills the blocked-popup sheet. The link comes from the hit test's extra for type 7, or from
     * the url entry of the handler's bundle for type 8. The link row is shown only when a URL was
     * found. Both flags are set whether or not one was found, so the copy listener may receive
     * null.
     */
    public final void showLinkMenu(final View view, final BlockedPopupSheet popupSheet) {
        final MaterialButton newWindow = view.findViewById(R.id.openNewWindowButton);
        final RelativeLayout urlLayout = view.findViewById(R.id.popUpLinkLayout);
        final TextView webUrl = urlLayout.findViewById(R.id.tvPopUpLink);
        final MaterialButton copy = urlLayout.findViewById(R.id.copyPopUpLink);

        BundleMessageHandler handler = new BundleMessageHandler(Looper.getMainLooper(), 1);
        Message message = handler.obtainMessage();
        webView.requestFocusNodeHref(message);
        String url = null;
        try {
            int type;
            final WebView.HitTestResult result = webView.getHitTestResult();
            type = result.getType();
            if (type == 7) {
                url = result.getExtra();
            } else if (type == 8) {
                final BaseBundle bundle = handler.data;
                if (bundle != null) url = bundle.getString("url");
            }
            if (!TextUtils.isEmpty(url)) {
                webUrl.setText(url);
                urlLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
        awaitingPopupWindow = true;
        String finalUrl = url;
        copy.setOnClickListener(new ActionClickListener3(this, popupSheet, finalUrl,
                3));
        newWindow.setOnClickListener(new ActionClickListener2(this
                , 10, popupSheet));
        hasPendingPopup = true;
    }
    public final void bindConnectionInfo(final View view) {
        final ReaderController reader = this.reader;
        try {
            if (StringChecks.hasText(currentUrl)) {
                final ImageButton sslIcon = view.findViewById(R.id.connectionIcon);
                final ImageButton copyLink = view.findViewById(R.id.copyLinkBottomSheet);
                final ImageButton linkShare = view.findViewById(R.id.linkShareButton);
                final MaterialTextView urlTextView = view.findViewById(R.id.tvSSLUrl);
                final MaterialTextView sslTitle = view.findViewById(R.id.tvConnectionStatus);
                final MaterialTextView sslStatus = view.findViewById(R.id.tvConnectionMessage);
                String scheme;
                try {
                    scheme = new URL(currentUrl).getProtocol();
                    if (scheme.equals("https")) {
                        sslTitle.setText(reader.context.getString(R.string.connection_secure_title))
                        ;
                        sslStatus.setText(reader.context.getString(R.string.connection_secure));
                        sslIcon.setImageResource(0);
                        sslIcon.setImageResource(R.drawable.https_secure);
                    } else {
                        sslTitle.setText(reader.context.getString(R.string.connection_insecure_title))
                        ;
                        sslStatus.setText(reader.context.getString(R.string.connection_nosecure));
                        sslIcon.setImageResource(0);
                        sslIcon.setImageResource(R.drawable.https_nosecure);
                    }
                    final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(currentUrl);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(reader.accentColor), 0, scheme.length(),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    urlTextView.setText(spannableStringBuilder);
                } catch (Exception ignored) {
                    try {
                        sslTitle.setText(reader.context.getString(R.string.connection_insecure_title))
                        ;
                        sslStatus.setText(reader.context.getString(R.string.connection_nosecure));
                        sslIcon.setImageResource(0);
                        sslIcon.setImageResource(R.drawable.https_nosecure);
                        String[] split = currentUrl.split(":");
                        scheme = split[0];
                        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(currentUrl);
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(reader.accentColor), 0, scheme.length(),
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        urlTextView.setText(spannableStringBuilder);
                    } catch (Exception ignored2) {
                    }
                }
                final DialogButtonListener3 copyShare = new DialogButtonListener3(this,
                        0);
                copyLink.setOnClickListener(copyShare);
                linkShare.setOnClickListener(copyShare);
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * The isShutdown check makes repeat calls no-ops. shutdownNow interrupts a running task and
     * discards any queued ones.
     */
    public final void shutdownExecutor() {
        final ExecutorService executor = this.executor;
        try {
            if (!executor.isShutdown()) executor.shutdownNow();
        } catch (Exception ignored) {
        }
    }
    /**
     * Marks the tab inactive, shows the browse panel while hiding the search panel, hides the
     * keyboard and pauses the page. If the bottom panel was open, the bars are restored first.
     */
    public final void switchToWebMode() {
        isActive = false;
        browsePanel.setVisibility(View.VISIBLE);
        final RelativeLayout linearLayout = this.searchPanel;
        linearLayout.setVisibility(View.INVISIBLE);
        isContentVisible = false;
        try {
            final InputMethodManager inputMethodManager =
                    (InputMethodManager) reader.context.getSystemService("input_method");
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(itemView.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
        webView.onPause();
        if (isBottomPanelOpen) showChrome();
        // The delayed main-thread post runs only when no preview task is pending, and it waits 275
        // ms.
        if (loadTask == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new vu(this, handler, 16, false), 275);
        }
    }
}
