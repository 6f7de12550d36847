/*
 * Exercises what MainActivity does for a loaded page: the long-press link menu, image downloads,
 * location, microphone and file requests, blocked popups, HTTP auth, voice and QR search, and
 * full-screen video. Most tests open a page through PageToolsTest.openPage and call the tab
 * WebView's chrome or view client callbacks directly through its shadow. They then answer the
 * dialog or sheet the app shows and check what reaches the page's callback or the WebView.
 * MenuSheetsTest.sheet is reused to reach sheets by their tags.
 */
package talnoTro.gdm.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.test.core.app.ApplicationProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.download.TabViewHolder;
import talnoTro.gdm.R;

/** The page's link menu, site permission prompts and file uploads. */
@RunWith(RobolectricTestRunner.class)
public class PageFeaturesTest {

    /**
     * Shares the page-opening setup with PageToolsTest, so both classes start from the same loaded
     * page.
     */
    static MainActivity openPage(String url) {
        return PageToolsTest.openPage(url);
    }

    /** A long press on the page where it hits the given link or image: the menu it opens. */
    static android.view.View longPress(WebView webView, int type, String extra) {
        // The app reads this hit test result to decide whether the press was on a link or an
        // image, and which URL it carries.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        long t = SystemClock.uptimeMillis();
        // Only a down event is sent, at 10,10; no up follows, so the press stays held.
        webView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the main looper clock by two seconds passes the long-press timeout, so the
        // long-press handling runs and shows its popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The popup is looked up on the application's shadow; if none was shown this is null and
        // getContentView throws.
        PopupWindow popup = shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /** A long press on a link, then "open in new tab", loads the link in a new tab. */
    @Test
    public void longPressOnLinkOpensItInANewTab() {
        MainActivity main = openPage("https://example.org/a");
        TabViewHolder tab = main.reader.activeTab;
        // SRC_ANCHOR_TYPE marks a plain link, and its extra is the link URL.
        longPress(tab.webView, WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.org/b").findViewById(R.id.newTabButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A different TabViewHolder becoming active shows that a new tab was created and selected.
        assertNotSame(tab, main.reader.activeTab);
        assertEquals("https://example.org/b", shadowOf(main.reader.activeTab.webView).getLastLoadedUrl());
    }

    /** "Download image" offers an inline image's download, and says so when the image's server does not answer. */
    @Test
    public void downloadImageOffersAnInlineImageAndReportsAClosedPort() throws Exception {
        MainActivity main = openPage("https://example.org/a");
        WebView webView = main.reader.activeTab.webView;
        // IMAGE_TYPE with a data URI makes the image inline, so nothing is fetched over the
        // network.
        longPress(webView, WebView.HitTestResult.IMAGE_TYPE, "data:image/png;base64,iVBORw0KGgo=").findViewById(R.id.downloadImage).performClick();
        // No folder is chosen yet: the download waits in the folder dialog.
        for (int i = 0; i < 200 && main.reader.pendingDownloadTask == null; i++) DownloaderTestSupport.settle(1);
        assertEquals("data:image/png;base64,iVBORw0KGgo=", main.reader.pendingDownloadTask.url);
        assertTrue(main.reader.storageDialog.isShowing());
        // Binding to port 0 lets the system pick a free port on 127.0.0.1. Closing it at once
        // leaves a port that refuses connections.
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 0, java.net.InetAddress.getByName("127.0.0.1"));
        closed.close();
        // The second image points at that closed port, so fetching it fails.
        longPress(webView, WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1:" + closed.getLocalPort() + "/a.png").findViewById(R.id.downloadImage).performClick();
        // Polls for at most 200 rounds for any toast, since the failure is reported after the
        // click returns.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) DownloaderTestSupport.settle(1);
        // The failure toast text is matched word for word.
        assertEquals("Sorry... something went wrong", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Grants location to the app first, so only the app's own prompt appears and no system prompt.
     * Each call opens its own page. The one-element array lets the lambda record the answer, and
     * it stays null if the callback is never called.
     */
    static Boolean[] geoAnswer(boolean allow) {
        shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = openPage("https://example.org/a");
        WebView webView = main.reader.activeTab.webView;
        Boolean[] answer = new Boolean[1];
        GeolocationPermissions.Callback callback = (origin, granted, retain) -> answer[0] = granted;
        // Calls the chrome client's geolocation prompt directly, as the WebView would when a page
        // asks for location.
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.org", callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // allow picks the positive button, otherwise the negative one.
        dialog.findViewById(allow ? R.id.dialogButtonPositive : R.id.dialogButtonNegative).performClick();
        return answer;
    }

    /** The location prompt's answer reaches the page. */
    @Test
    public void locationPromptAllowedAndDeniedReachThePage() {
        // Each call builds a fresh activity, so the allowed and denied runs share no state.
        assertEquals(Boolean.TRUE, geoAnswer(true)[0]);
        assertEquals(Boolean.FALSE, geoAnswer(false)[0]);
    }

    /** A page's microphone request, which the app lacks, is granted once the system prompt is allowed. */
    @Test
    public void microphoneRequestIsGrantedAfterTheSystemPrompt() {
        MainActivity main = openPage("https://example.org/a");
        String[][] granted = new String[1][];
        // A minimal request for audio capture from example.org. deny does nothing, so only grant
        // leaves a trace in the holder array.
        PermissionRequest request = new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse("https://example.org"); }
            @Override public String[] getResources() { return new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE}; }
            @Override public void grant(String[] resources) { granted[0] = resources; }
            @Override public void deny() { }
        };
        shadowOf(main.reader.activeTab.webView).getWebChromeClient().onPermissionRequest(request);
        // Confirming the app's own dialog leads to a system permission request, because the app
        // lacks RECORD_AUDIO.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonPositive).performClick();
        // Request code 11 is checked so the result below can be sent back with the same code.
        assertEquals(11, shadowOf(main).getLastRequestedPermission().requestCode);
        // Simulates the system prompt being allowed; the page's request is granted only after
        // this.
        main.onRequestPermissionsResult(11, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE}, granted[0]);
    }

    /** The file picked through the chooser sheet reaches the page's file input. */
    @Test
    public void pickedFileReachesThePage() {
        MainActivity main = openPage("https://example.org/a");
        WebView webView = main.reader.activeTab.webView;
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> received[0] = uris;
        // The file chooser params are null, so the sheet opens without any.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        Dialog sheet = MenuSheetsTest.sheet(main, "fileChooserSheet");
        // The browse entry launches the system picker for a result.
        sheet.findViewById(R.id.fileChooserBrowse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker intent is taken from the started-for-result queue, so its result can be
        // routed back to the matching request.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri file = Uri.parse("content://files/doc.txt");
        // Delivers RESULT_OK with the picked URI as the intent data, the form ACTION_GET_CONTENT
        // returns.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, received[0]);
    }

    /** The blocked popup, opened from its sheet, gets its own tab's WebView. */
    @Test
    public void blockedPopupOpenedFromItsSheetGetsATab() {
        MainActivity main = openPage("https://example.org/a");
        TabViewHolder tab = main.reader.activeTab;
        WebView webView = tab.webView;
        // The transport carries the new window's WebView back; the test keeps it to read that
        // WebView afterwards.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        // The message targets a handler on the main looper and carries the transport as its obj.
        android.os.Message message = android.os.Message.obtain(new android.os.Handler(Looper.getMainLooper()), 0, transport);
        // isDialog is false and isUserGesture is true; the app answers with its popup-blocked
        // sheet, whose open button is pressed next.
        shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, message);
        MenuSheetsTest.sheet(main, "popupBlockedSheet").findViewById(R.id.openNewWindowButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(tab, main.reader.activeTab);
        // The new tab's WebView was placed in the transport, which links the popup to that tab.
        assertEquals(main.reader.activeTab.webView, transport.getWebView());
    }

    /** The user name and password typed in the HTTP auth dialog reach the page's request. */
    @Test
    public void httpAuthCredentialsReachTheHandler() {
        MainActivity main = openPage("https://example.org/a");
        WebView webView = main.reader.activeTab.webView;
        String[] sent = new String[2];
        android.webkit.HttpAuthHandler handler = new android.webkit.HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                sent[0] = username;
                sent[1] = password;
            }
        };
        // Calls the view client's auth callback directly with host example.org and realm "realm",
        // which shows the app's login dialog.
        shadowOf(webView).getWebViewClient().onReceivedHttpAuthRequest(webView, handler, "example.org", "realm");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.authUsername)).setText("ann");
        ((android.widget.EditText) dialog.findViewById(R.id.authPassword)).setText("secret");
        // The login button passes both fields to proceed, which the handler records.
        dialog.findViewById(R.id.authLogin).performClick();
        assertArrayEquals(new String[]{"ann", "secret"}, sent);
    }

    /** The search screen's microphone button asks for the microphone; once allowed, what was said is searched. */
    @Test
    public void voiceSearchAsksForTheMicrophoneThenSearchesWhatWasSaid() {
        MainActivity main = openPage("https://example.org/a");
        // Focusing the address field opens the search dialog, which holds the voice and scan
        // buttons.
        main.reader.activeTab.urlEditText.requestFocus();
        ShadowDialog.getLatestDialog().findViewById(R.id.voiceSearch).performClick();
        // Confirms the app's explanation dialog, after which the microphone is requested from the
        // system with request code 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonPositive).performClick();
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
        // The system prompt is allowed.
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        java.util.ArrayList<String> results = new java.util.ArrayList<>();
        results.add("weather");
        // After the grant, the app starts the speech recognizer for a result.
        Intent speech = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // The single result, "weather", is the text that gets searched.
        shadowOf(main).receiveResult(speech, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS, results));
        // The recognised text is loaded as the q parameter of the search URL.
        assertEquals("https://www.google.com/search?q=weather", BrowserTestSupport.lastLoaded(main));
    }

    /** The search screen's scan button starts the scanner; the scanned link is shown in its sheet, whose open button loads it. */
    @Test
    public void scannedQrLinkOpens() {
        MainActivity main = openPage("https://example.org/a");
        main.reader.activeTab.urlEditText.requestFocus();
        ShadowDialog.getLatestDialog().findViewById(R.id.scanQrCode).performClick();
        // The scanner is started for a result, and its component must be the barcode library's
        // CaptureActivity.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(com.journeyapps.barcodescanner.CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned text is returned in the library's RESULT extra and is then shown in the
        // qrContentShowSheet.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(com.google.zxing.client.android.Intents.Scan.RESULT, "https://example.org/qr"));
        MenuSheetsTest.sheet(main, "qrContentShowSheet").findViewById(R.id.qrContentOpen).performClick();
        assertEquals("https://example.org/qr", BrowserTestSupport.lastLoaded(main));
    }

    /** In full-screen video a swipe up on the left raises the brightness from the system's level (0.3 when automatic); Back leaves the video. */
    @Test
    public void fullScreenVideoSwipeUpBrightensAndBackLeavesIt() {
        MainActivity main = openPage("https://example.org/a");
        // The page enters full-screen video with a plain View and an empty hide callback; idling
        // lets the full-screen layout appear.
        shadowOf(main.reader.activeTab.webView).getWebChromeClient().onShowCustomView(new android.view.View(main), () -> { });
        shadowOf(Looper.getMainLooper()).idle();
        // The full-screen mode button is pressed before the touch layer is used.
        main.findViewById(R.id.full_screen_mode_btn).performClick();
        android.view.View touch = main.findViewById(R.id.touchview);
        long t = SystemClock.uptimeMillis();
        // All three events are at x 10, on the left edge, with y falling from 300 to 250 to 200:
        // an upward drag of 100 px, all sharing one timestamp.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 200}})
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        assertTrue(main.getWindow().getAttributes().screenBrightness > 0.3f);
        // Back is sent through the dispatcher, and idling lets its handling finish.
        main.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // A null customView shows that full-screen video was left.
        assertNull(main.reader.customView);
    }

    /** The full-screen video's picture-in-picture button enters picture-in-picture; its pause action reaches the page. */
    @Test
    public void pictureInPicturePauseReachesThePage() throws Exception {
        // Reports the picture-in-picture feature as present, so the app can enter it.
        shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext().getPackageManager())
                .setSystemFeature("android.software.picture_in_picture", true);
        MainActivity main = openPage("https://example.org/a");
        WebView webView = main.reader.activeTab.webView;
        shadowOf(webView).getWebChromeClient().onShowCustomView(new android.view.View(main), () -> { });
        // The mode toggle button asks to enter picture-in-picture.
        main.findViewById(R.id.mode_toggle_btn).performClick();
        assertTrue(main.isInPictureInPictureMode());
        // FLAG_NO_CREATE returns only an existing PendingIntent matching request code 2 and the
        // media_control action, otherwise null. This retrieves the pause action the app registered
        // rather than creating a new one.
        android.app.PendingIntent pause = android.app.PendingIntent.getBroadcast(main, 2, new Intent("media_control"),
                android.app.PendingIntent.FLAG_NO_CREATE | android.app.PendingIntent.FLAG_IMMUTABLE);
        // Sending fires the broadcast, and idling the main looper delivers it to the app's
        // receiver.
        pause.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The pause reaches the page as this script evaluated in the WebView.
        assertEquals("javascript:(function() { document.querySelector('video').pause(); })()",
                shadowOf(webView).getLastEvaluatedJavascript());
    }
}
