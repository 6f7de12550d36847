package talnoTro.gdm.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import com.google.android.material.slider.Slider;
import com.google.android.material.textview.MaterialTextView;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import java.util.ArrayList;

import app.broadcast.TransferEventReceiver;
import app.download.ActivityResultHandler;
import app.download.BackgroundTask;
import app.download.DownloadStore;
import app.download.ListItemViews;
import app.download.PermissionResultCallback;
import app.download.ReaderController;
import app.download.SliderListener;
import app.download.TabViewHolder;
import app.download.ThemedActivity;
import app.download.ui.ConnectionInfoListener;
import app.download.ui.TextScalingListener;
import app.download.ui.WhatsNewSheet;
import app.rating.AppRater;
import app.sheets.RateAppSheet;
import hotchemi.android.rate.AppRate;
import talnoTro.gdm.R;

/**
 * The browser's main screen, started by SplashScreenActivity with the extra "urlString": "1" for a
 * normal start, "0" for an input that was absent, else a URL or text to open.
 */
public class MainActivity extends ThemedActivity implements TextScalingListener, ConnectionInfoListener {
    public static int initFlag, sharedValue, stateCode, selectedPage;

    public CoordinatorLayout coordinatorLayout;
    public CoordinatorLayout rootLayout;
    public FrameLayout contentFrame;
    public ReaderController reader;
    public DownloadStore store;
    /** The same store, under the name the exit clean-up uses. */
    public DownloadStore downloadStore;
    public int pageIndex;
    public ActivityResultLauncher<Intent> filePicker, permissionRequester, speechInput;
    public ActivityResultLauncher<String[]> permissions;
    public ActivityResultLauncher<String> permissionHelper;
    public ActivityResultLauncher<ScanOptions> scanner;
    public String urlString;
    public AlertDialog alertDialog;
    public boolean darkTheme, exitPending, isRecreating, isRotating, pendingRecreate, themeChanged;
    public TransferEventReceiver mediaReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        store = DownloadStore.getInstance(this);
        // store and downloadStore must stay the same instance; assign both together.
        downloadStore = store;
        // The pages take the stored dark mode (ReaderController.darkMode).
        darkTheme = (Integer) DownloadStore.getTertiaryValue() == 1;
        // Page file uploads, voice search, and the location and notification permissions.
        filePicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultHandler(this, 0));
        // The download folder picker (ToolbarClickListener) and spoken searches (RecognizerIntent).
        permissionRequester = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultHandler(this, 2));
        // Every launcher is registered in onCreate. Registering after the activity is started
        // throws IllegalStateException.
        speechInput = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultHandler(this, 1));
        permissions = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                new PermissionResultCallback(this, 1));
        permissionHelper = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                new PermissionResultCallback(this, 0));
        // The search screen's scan button; the scanned text is shown in QrContentSheet.
        scanner = registerForActivityResult(new ScanContract(), new PermissionResultCallback(this, 2));
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        // rootLayout is the same view as coordinatorLayout.
        rootLayout = coordinatorLayout;
        contentFrame = findViewById(R.id.contentFrame);
        // This is null when the extra is absent; getStartPage turns null into "1".
        urlString = getIntent().getStringExtra("urlString");
        reader = new ReaderController(this, coordinatorLayout, contentFrame);
        RelativeLayout videoOverlay = findViewById(R.id.videoOverlay);
        reader.overlay = videoOverlay;
        // Sizes are only known after layout, so the start-up work waits for it.
        // Picture-in-picture play/pause buttons reach the page through this receiver.
        mediaReceiver = new TransferEventReceiver(this, 10);
        // Not exported, so only broadcasts from this app reach it. It is unregistered in
        // onDestroy, and each onCreate registers a new one.
        ContextCompat.registerReceiver(this, mediaReceiver, new IntentFilter("media_control"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // The restored flag and the bundle let the start-up work tell a recreation apart from a
        // fresh start.
        coordinatorLayout.post(new ListItemViews(reader, coordinatorLayout, this, videoOverlay, this,
                savedInstanceState != null, savedInstanceState));
        // Runs only on a fresh start, so a rotation neither counts a launch nor reopens these
        // sheets.
        if (savedInstanceState == null) {
            // android-rate counts the starts: the first shows what's new, later ones may ask for a rating.
            AppRate.with(this).monitor();
            // Read after monitor(), so the count already includes this start. A value of 1 means
            // the first launch.
            if (AppRater.getPrefs(this).getInt("android_rate_launch_times", 0) == 1)
                new Thread(new BackgroundTask(this, 1)).start();
            else if (AppRate.with(this).shouldShowRateDialog())
                new RateAppSheet().show(getSupportFragmentManager(), "rateAppSheet");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Tabs with no URL are skipped, so the saved list can be shorter than the tab count.
        ArrayList<String> urls = new ArrayList<>();
        for (TabViewHolder tab : reader.tabs) {
            if (tab.currentUrl != null) urls.add(tab.currentUrl);
        }
        // Saved under "list_state".
        outState.putStringArrayList("list_state", urls);
    }

    /**
     * The screen is singleTask: a link, text or search sent while it runs (or a ManageHistory row)
     * opens as at the start (ListItemViews). The open tabs stay, so "1" and a start without the
     * extra (the return from picture-in-picture) open nothing more.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not replace getIntent(), so the new extra is read from the intent
        // passed in.
        urlString = intent.getStringExtra("urlString");
        String page = getStartPage();
        if ("0".equals(page)) showToast(R.string.nothing_to_open);
        else if (!"1".equals(page)) {
            reader.open(4, resolvePage(page));
            showHome();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving in onStop keeps the tabs even if the process is killed while the app is in the
        // background.
        reader.saveTabs();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(mediaReceiver);
        super.onDestroy();
    }

    public FragmentManager fragmentManager() {
        return getSupportFragmentManager();
    }

    /** The start request: "1" normal start, "0" absent input, else a URL or text. */
    public String getStartPage() {
        // A missing extra counts as a normal start.
        return urlString == null ? "1" : urlString;
    }

    /** A URL is opened as it is; other text is searched with the chosen search engine. */
    public String resolvePage(String text) {
        return reader.resolve(text);
    }

    /**
     * A start with "restore tabs" (start-up mode 1) reopens the tabs open at the last exit;
     * otherwise, or with none saved, one tab opens on the home page.
     */
    public void openDefaultPage() {
        if (store.getStartupMode() == 1) {
            ArrayList<String> saved = DownloadStore.getOpenTabs();
            // An empty saved list falls through to a single home-page tab.
            if (!saved.isEmpty()) {
                reader.items.addAll(saved);
                reader.refresh();
                return;
            }
        }
        reader.openHomePage();
    }

    /** Brings the active tab to the front. */
    public void showHome() {
        // With no active tab, nothing is shown.
        if (reader.activeTab != null) reader.showTab(reader.activeTab);
    }

    /** The connection sheet (ConnectionInfoDialogFragment) shows the active tab's connection. */
    @Override
    public void showConnectionInformationDialog(View view) {
        // Needs an active tab; with none, this throws NullPointerException.
        reader.activeTab.bindConnectionInfo(view);
    }

    /** Shows the what's-new text that BackgroundTask kind 1 read from its asset (DeleteTask kind 9). */
    public static void loadUrl(MainActivity activity, String text) {
        // The text goes in the "whatIsNewText" argument, and the sheet is tagged "whatsNewSheet".
        WhatsNewSheet sheet = new WhatsNewSheet();
        Bundle args = new Bundle();
        args.putString("whatIsNewText", text);
        sheet.setArguments(args);
        sheet.show(activity.getSupportFragmentManager(), "whatsNewSheet");
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int resId) {
        showToast(resId);
    }

    /**
     * Called after a download was resumed from the browser. The browser keeps no download list of
     * its own (FirstActivity shows the downloads), so there is nothing here to reload.
     */
    public void refreshDownloads() {
    }

    public void clearBrowserCache() {
        // clearCache(true) also removes the disk cache files. deleteAllData then clears the web
        // storage of every origin, not only those of open tabs.
        for (TabViewHolder tab : reader.tabs) tab.webView.clearCache(true);
        WebStorage.getInstance().deleteAllData();
    }

    /** Reopens the screen so a changed theme applies to it and to the pages' dark mode. */
    public void applyDarkTheme() {
        // Set before recreate(), so it is already true while this instance is torn down.
        isRecreating = true;
        recreate();
    }

    /** The text size sheet (TextScalingSheet): its slider sets the active tab's text zoom. */
    @Override
    public void showTextScalingPopup(View view) {
        Slider slider = view.findViewById(R.id.textScaleSlider);
        MaterialTextView value = view.findViewById(R.id.textScaleValue);
        WebSettings settings = reader.activeTab.webView.getSettings();
        // Text zoom is a percentage where 100 is the default size. The slider starts from the
        // tab's current value.
        value.setText(String.valueOf(settings.getTextZoom()));
        slider.setValue(settings.getTextZoom());
        slider.addOnChangeListener(new SliderListener(value, settings, 1));
    }

    /** Starts the recogniser; ActivityResultHandler kind 1 searches or opens what was said. */
    public void startSpeechInput() {
        // The free-form model suits search queries rather than short commands.
        speechInput.launch(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM));
    }

    /** Request 2 is the microphone (ActionClickListener2 kind 2): once allowed, the spoken search starts. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as from a cancelled request, counts as denied.
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startSpeechInput();
        }
        // Request 11 is a page's microphone request (PermissionClickListener): the page gets the answer.
        if (requestCode == 11) {
            // The page's request must already be stored on the active tab. It is cleared after
            // either answer, so it is answered only once.
            TabViewHolder tab = reader.activeTab;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                tab.pendingPermission.grant(tab.pendingPermission.getResources());
            else tab.pendingPermission.deny();
            tab.pendingPermission = null;
        }
    }
}
