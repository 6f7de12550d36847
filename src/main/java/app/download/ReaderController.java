package app.download;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.download.ui.QuickMenuSheet;

import records.SettingsRecord;

import java.io.File;
import java.util.ArrayList;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;
import util.StringChecks;

/**
 * The browser's state: its tabs, the site settings they are set up with, sizes and colours, and
 * the WebView callbacks waiting for an answer. One per MainActivity; it opens URLs and searches in
 * the tabs.
 */
public final class ReaderController {
    public final MainActivity activity;
    public final Context context;
    public final DownloadStore store;
    public final LayoutInflater inflater;
    public final CoordinatorLayout container;
    public final ViewGroup rootLayout;
    public final FrameLayout tabContainer;
    /** The tab switcher's list of tab cards (laid out by the carousel). */
    public final RecyclerView recycler;
    /**
     * Tab order here is the card order in recycler, so every add or remove must be followed by the
     * adapter notify for the same index.
     */
    public final ArrayList<TabViewHolder> tabs = new ArrayList<>();
    /** URLs waiting to be opened as tabs (saved tabs at start, or the saved state). */
    public final ArrayList<String> items = new ArrayList<>();
    /**
     * Null while the tab switcher is shown or after the last tab closed; notifyTabRemoved relies
     * on that to pick the carousel action.
     */
    public TabViewHolder activeTab;
    public TabsPanel tabsPanel;
    public final CookieManager cookieManager;
    public boolean javaScriptEnabled, geolocationEnabled, thirdPartyCookies, darkMode;
    public boolean isAnimating, isClosing, busy, awaitingFiles, geoPromptEnabled;
    public int backgroundColor, accentColor, clearIconRes, iconRes;
    public int screenWidth, screenHeight, gridItemWidth, toolbarHeight, navBarGuide;
    public float cardElevation, cardRadius;
    /** Tab previews: the page is drawn at source size and scaled by scaleX/scaleY to the scaled size. */
    public int sourceWidth, sourceHeight, scaledWidth, scaledHeight;
    public float scaleX, scaleY;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public String searchUrl, title;
    public Object selectedItem;
    public final OnBackPressedDispatcher backDispatcher;
    public OnBackPressedCallback backCallback;
    public DownloadTask3 pendingDownloadTask;
    public AlertDialog storageDialog;
    public VideoGestureController videoGestures;
    public View customView;
    public RelativeLayout overlay;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public GeolocationPermissions.Callback geoCallback;
    public String geoOrigin;
    public ValueCallback<Uri[]> fileCallback;
    public AppCompatDialog dialog;
    // --- fields of other areas ---
    public BottomBarCarousel carousel;
    public final ArrayList<String> itemNames = new ArrayList<>(), itemSizes = new ArrayList<>();
    public RecyclerView.Adapter adapter;
    public String iconDirectory;
    public String defaultIconPath;
    /**
     * Create-window messages of blocked popups, answered first in, first out when open is called
     * with "ST".
     */
    public java.util.ArrayList<android.os.Message> pendingMessages = new java.util.ArrayList<>();

    public ReaderController(MainActivity activity, CoordinatorLayout container, FrameLayout tabContainer) {
        this.activity = activity;
        this.context = activity;
        this.container = container;
        this.rootLayout = container;
        this.tabContainer = tabContainer;
        this.recycler = new RecyclerView(activity);
        this.inflater = activity.getLayoutInflater();
        this.store = DownloadStore.getInstance(activity);
        this.backDispatcher = activity.getOnBackPressedDispatcher();
        this.cookieManager = CookieManager.getInstance();
        darkMode = activity.darkTheme;
        iconRes = R.drawable.ic_search_engines;
        clearIconRes = R.drawable.search;
        backgroundColor = activity.getColor(darkMode ? android.R.color.black : android.R.color.white);
        accentColor = activity.getColor(R.color.browser_accent);
        // Favicons of bookmarks, quick links and home pages are files here; the default one
        // stands for a page without its own.
        iconDirectory = activity.getFilesDir().getAbsolutePath() + File.separator + "favicon" + File.separator;
        defaultIconPath = iconDirectory + "no_file_ABC_XYZ";
        layoutViews(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels);
        // The tabs are the cards of recycler, laid out by the carousel: one full size, or all of
        // them side by side in the tab switcher, whose bar opens the quick menu and whose button
        // opens a new tab.
        BottomAppBar bar = activity.findViewById(R.id.tabsBottomBar);
        FloatingActionButton newTabButton = activity.findViewById(R.id.tabsNewTab);
        carousel = new BottomBarCarousel(activity, bar, newTabButton, container);
        carousel.host = this;
        adapter = new TabCardsAdapter(this);
        // Without an item animator, inserts and removals change the list at once, and only the
        // carousel's pending actions move the cards.
        recycler.setItemAnimator(null);
        recycler.setLayoutManager(carousel);
        recycler.setAdapter(adapter);
        tabContainer.addView(recycler, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabsPanel = new TabsPanel(recycler, carousel);
        bar.setNavigationOnClickListener(v -> new QuickMenuSheet().show(activity.fragmentManager(), "quickLaunchMenuSheet"));
        newTabButton.setOnClickListener(v -> openHomePage());
    }

    /** Sizes that depend on the screen; called again once the coordinator has its real size. */
    public void layoutViews(int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = width;
        screenHeight = height;
        gridItemWidth = (int) (90 * metrics.density);
        toolbarHeight = (int) (56 * metrics.density);
        cardRadius = 16 * metrics.density;
        cardElevation = 4 * metrics.density;
        // Can go negative when the given height is smaller than the toolbar.
        navBarGuide = height - toolbarHeight;
        // A size of 0 (before the first layout) is raised to 1, so the scale division below never
        // divides by zero.
        sourceWidth = Math.max(width, 1);
        sourceHeight = Math.max(height, 1);
        // Integer division truncates: 1080 x 2340 gives 648 x 1404 and a scale of 0.6; 1081 wide
        // gives 648 and about 0.5994.
        scaledWidth = Math.max(width * 6 / 10, 1);
        scaledHeight = Math.max(height * 6 / 10, 1);
        scaleX = scaledWidth / (float) sourceWidth;
        scaleY = scaledHeight / (float) sourceHeight;
    }

    public void resize(int width, int height) {
        layoutViews(width, height);
    }

    public void updateSize(int width, int height) {
        layoutViews(width, height);
    }

    /** A URL (with or without a scheme) or an IP address is opened; anything else is searched. */
    public boolean isUrl(String text) {
        String t = text.trim();
        // Text with a space is always searched, even when the rest would pass as a URL.
        if (t.contains(" ")) return false;
        // The && binds first: a valid URL with a host, or a bare web address, or an IPv6 address.
        // A null text throws at trim.
        return URLUtil.isValidUrl(t) && Uri.parse(t).getHost() != null || Patterns.WEB_URL.matcher(t).matches()
                || IpAddressValidator.INSTANCE.isValidIpv6(t);
    }

    /** What the tab loads for the text the user gave: the URL itself, or a search of it. */
    public String resolve(String text) {
        String t = text.trim();
        if (isUrl(t)) return URLUtil.isNetworkUrl(t) || t.contains("://") ? t : "https://" + t;
        // The engine chosen last, also when it was chosen in Settings, where no reader is told.
        searchUrl = (String) DownloadStore.getSettings().d;
        // Uri.encode turns "cats dogs" into "cats%20dogs", so the query always goes at the end of
        // the engine's URL.
        return searchUrl + Uri.encode(t);
    }

    /** Opens a URL or searches the text in the given tab, in place of its home screen. */
    public void loadPage(String text, TabViewHolder tab) {
        String url = resolve(text);
        // The home screen is hidden but keeps its layout, so it can be shown again without being
        // laid out anew.
        tab.coordinatorLayout.setVisibility(View.INVISIBLE);
        tab.isReloading = false;
        tab.webContainer.setVisibility(View.VISIBLE);
        tab.webView.loadUrl(url);
        // A load that is already running keeps its progress bar instead of starting it again.
        if (!tab.isLoading) tab.showProgress();
        // The URL bar gets the resolved URL, not the typed text.
        openUrl(url, tab);
    }

    /** Shows the URL a tab is on in its URL bar. */
    public void openUrl(String url, TabViewHolder tab) {
        tab.currentUrl = url;
        tab.urlEditText.setText(url);
    }

    public void loadInTab(String url, TabViewHolder tab) {
        openUrl(url, tab);
    }

    public void onUrlLoaded(String url, TabViewHolder tab) {
        openUrl(url, tab);
    }

    public void onUrlOpened(String url, TabViewHolder tab) {
        openUrl(url, tab);
    }

    /** Makes a new tab, adds it after the others and shows it unless it opens in the background. */
    public TabViewHolder newTab(boolean background) {
        // Site settings (SecurityActivity), read for each new tab so a change made while the
        // browser runs reaches it: cookie level 0 is none, 2 strict; only the default level
        // accepts third-party cookies.
        SettingsRecord site = DownloadStore.getSiteSettings();
        // These casts need Integer values; any other type throws ClassCastException, and null
        // fails on unboxing.
        javaScriptEnabled = (Integer) site.listener == 1;
        geolocationEnabled = (Integer) site.executor == 1;
        geoPromptEnabled = geolocationEnabled;
        int cookieLevel = (Integer) site.callbackTarget;
        // CookieManager is one for the whole app, so this level also applies to the tabs opened
        // earlier.
        cookieManager.setAcceptCookie(cookieLevel != 0);
        thirdPartyCookies = cookieLevel == 1;
        // Not attached here: recycler takes the view as a card through the adapter.
        View view = inflater.inflate(R.layout.browser_tab, tabContainer, false);
        TabViewHolder tab = new TabViewHolder(this, view);
        tabs.add(tab);
        // The index is read after the add, so it is the new last position.
        adapter.notifyItemInserted(tabs.size() - 1);
        // With no current tab, a background request still shows the new tab.
        if (background && activeTab != null) {
            // The new card grows in and slides away behind the current one.
            carousel.pendingAction = 1;
            // Paused until showTab resumes it.
            tab.webView.onPause();
        } else {
            showTab(tab);
        }
        for (TabViewHolder t : tabs) setTabCount(t.tabCountText, tabs.size());
        return tab;
    }

    /** Shows one tab full screen (its card grows, TabsPanel.focusItem) and hides the others. */
    public void showTab(TabViewHolder tab) {
        for (TabViewHolder t : tabs) {
            if (t != tab) t.isActive = false;
        }
        // Needed for tabs that were opened in the background and paused.
        tab.webView.onResume();
        TabViewHolder.showTab(tab, true);
    }

    /**
     * Opens a URL or text: mode 1 in a new tab in the background, 6 in the current tab, any other
     * mode (4) in a new tab that is shown.
     */
    public void open(int mode, String text) {
        // Mode 6 with no current tab opens a new, shown tab instead.
        if (mode == 6 && activeTab != null) {
            loadPage(text, activeTab);
            return;
        }
        TabViewHolder tab = newTab(mode == 1);
        // "ST" (BlockedPopupSheet's open button) asks for a tab for the queued popup: its WebView
        // answers the page's create-window message.
        if ("ST".equals(text) && !pendingMessages.isEmpty()) {
            // The tab is created before the popup queue is checked, and that tab answers the
            // oldest message.
            android.os.Message message = pendingMessages.remove(0);
            ((WebView.WebViewTransport) message.obj).setWebView(tab.webView);
            message.sendToTarget();
            return;
        }
        // Null or empty text (openHomePage with no home page) leaves a blank tab.
        if (StringChecks.hasText(text)) loadPage(text, tab);
    }

    public void load(int mode, String text) {
        open(mode, text);
    }

    public void handleUrl(int mode, String text) {
        open(mode, text);
    }

    /** Code 1 (a speed-dial entry's copy button) copies the link; other codes open it. */
    public void handleQuickLinkAction(int mode, String text) {
        if (mode == 1) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(android.content.ClipData.newPlainText("link text", text));
            return;
        }
        open(mode, text);
    }

    /** Opens the URLs waiting in items, each in its own tab. */
    public void refresh() {
        // items is copied and cleared first, so URLs added while the tabs open stay for the next
        // call; each tab is shown, so the last one ends up in front.
        ArrayList<String> urls = new ArrayList<>(items);
        items.clear();
        for (String url : urls) open(4, url);
    }

    /** A new tab on the home page; "NewTab" is the store's value for no home page, a blank tab. */
    public void openHomePage() {
        String home = DownloadStore.getHomePage();
        open(4, "NewTab".equals(home) ? null : home);
    }

    /** Saves the open tabs' URLs, so a start with "restore tabs" set can reopen them. */
    public void saveTabs() {
        ArrayList<String> urls = new ArrayList<>();
        for (TabViewHolder tab : tabs) {
            // Tabs still on their home screen have no URL and are not saved.
            if (StringChecks.hasText(tab.currentUrl)) urls.add(tab.currentUrl);
        }
        DownloadStore.saveOpenTabs(urls);
    }

    /** Short messages of the browser (for example "bookmark added"). */
    public final Notifier notifier = new Notifier();

    public final class Notifier {
        public void show(int resId) {
            showMessage(resId);
        }
    }

    /** The card of a destroyed tab leaves the list. */
    public void updateTab(View tabView, int position) {
        // Loops over a copy because notifyTabRemoved removes from tabs.
        for (TabViewHolder tab : new ArrayList<>(tabs)) {
            if (tab.itemView == tabView) notifyTabRemoved(tab);
        }
    }

    /** Gives the tab of this card the quick-link column count. */
    public void applySpan(View tabView, int span) {
        for (TabViewHolder tab : tabs) {
            if (tab.itemView == tabView) tab.gridLayout.setSpanCount(span);
        }
    }

    public void notifyTabRemoved(TabViewHolder tab) {
        // The tab must be in the list: indexOf gives -1 otherwise, and remove(-1) throws.
        int index = tabs.indexOf(tab);
        tabs.remove(index);
        adapter.notifyItemRemoved(index);
        if (activeTab == null) {
            // In the tab switcher the other cards close the gap (the carousel's action 0).
            carousel.currentIndex = index;
            carousel.pendingAction = 0;
        } else if (activeTab == tab) {
            activeTab = null;
            // The newest remaining tab takes the closed tab's place.
            if (!tabs.isEmpty()) showTab(tabs.get(tabs.size() - 1));
            else {
                // The last tab closed: the carousel shows the empty tab switcher with its bar and
                // new-tab button, as after "close all tabs" (its action 9 with no selection).
                carousel.selectedIndex = -1;
                carousel.pendingAction = 9;
            }
        }
        for (TabViewHolder t : tabs) setTabCount(t.tabCountText, tabs.size());
    }

    /** Drops the answer a page is waiting for (file chooser), so the page is not left hanging. */
    public void cancelFileChooser() {
        // A page waits for exactly one answer; null stands for a cancel, and clearing the field
        // keeps a second call from answering again.
        if (fileCallback != null) fileCallback.onReceiveValue(null);
        fileCallback = null;
        awaitingFiles = false;
    }

    /** A spoken search (voice input) is opened like typed text, in the current tab. */
    public void applySpeechText(String text) {
        if (activeTab != null) loadPage(text, activeTab);
    }

    /** Before a link from a menu opens in another tab, the selection the menu was about is dropped. */
    public void prepareQuickLinkAction() {
        reset();
    }

    public void reset() {
        selectedItem = null;
    }

    public void dismissActive() {
        selectedItem = null;
    }

    public static void setTabCount(TextView view, int count) {
        view.setText(String.valueOf(count));
    }

    public void showMessage(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public void showErrorMessage(int resId) {
        showMessage(resId);
    }
}
