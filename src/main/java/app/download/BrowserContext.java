/*
 * Handles gestures on a tab's WebView, but only a long press does anything: the WebView's hit test
 * picks the link menu or the image menu, and any other target shows nothing. Before the menu
 * appears, requestFocusNodeHref asks the WebView to fill and send a message that a main-looper
 * BundleMessageHandler receives. A single LinkContextMenuListener serves every button of the
 * chosen menu, and the popup opens at the press point.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;

/**
 * The tab's gesture listener (also the link handler of UrlProbeThread). A long press on a link or
 * an image opens the matching popup menu at the touch point; LinkContextMenuListener runs its
 * buttons with the page's link data (title, url, src) read into a BundleMessageHandler.
 */
public final class BrowserContext implements android.view.GestureDetector.OnGestureListener {
    public final TabViewHolder tab;
    public final MainActivity activity;
    public final ReaderController reader;
    public final Context context;

    public BrowserContext(TabViewHolder tab, MainActivity activity, ReaderController reader, Context context) {
        this.tab = tab;
        this.activity = activity;
        this.reader = reader;
        this.context = context;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        WebView webView = tab.webView;
        WebView.HitTestResult result = webView.getHitTestResult();
        // The hit-test type decides everything that follows: SRC_ANCHOR_TYPE, a plain link, gives
        // menu type 0 and the link layout, while IMAGE_TYPE or SRC_IMAGE_ANCHOR_TYPE gives menu
        // type 1 and the image layout.
        int type = result.getType();
        int menuType;
        int layout;
        int[] buttons;
        if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            menuType = 0;
            layout = R.layout.popup_link_menu;
            buttons = new int[]{R.id.copyTextButton, R.id.share2, R.id.copy, R.id.download2, R.id.newTabButton};
        } else if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menuType = 1;
            layout = R.layout.popup_image_menu;
            buttons = new int[]{R.id.downloadImage, R.id.openImageInBrowser, R.id.copyImageURL, R.id.newTabButton2, R.id.share3};
        } else {
            // Text, an input field or an empty area returns here, before any popup or message is
            // created.
            return;
        }
        // Built on the main looper so the WebView's reply is handled on the UI thread; the message
        // comes from this handler's obtainMessage, so the reply is delivered to it.
        BundleMessageHandler hitInfo = new BundleMessageHandler(Looper.getMainLooper(), 0);
        Message message = hitInfo.obtainMessage();
        // The WebView puts the url, title and src of the focused node into the message's data
        // Bundle and sends it asynchronously, so those values may arrive after the popup is
        // already showing.
        webView.requestFocusNodeHref(message);
        View menu = activity.getLayoutInflater().inflate(layout, null, false);
        // Created focusable, so the popup receives key input such as back while it is open.
        PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // One listener is shared by all five buttons; menuType tells it which layout's ids to
        // expect, and it also receives the hit-test result.
        LinkContextMenuListener listener = new LinkContextMenuListener(this, popup, hitInfo, result, menuType);
        // Every id in the array must exist in the inflated layout, because findViewById returns
        // null for an id that is not there.
        for (int id : buttons) menu.findViewById(id).setOnClickListener(listener);
        // getRawX and getRawY are screen coordinates, which showAtLocation with NO_GRAVITY uses as
        // the popup's top-left corner.
        popup.showAtLocation(webView, Gravity.NO_GRAVITY, (int) event.getRawX(), (int) event.getRawY());
    }

    /**
     * The other gesture callbacks do nothing and report that no gesture was handled.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
