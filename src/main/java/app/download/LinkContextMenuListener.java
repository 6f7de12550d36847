/*
 * Handles taps on the items of a long-press popup in the browser: menuType 0 serves the link menu,
 * and any other value serves the image menu. Each recognised button first dismisses the popup. It
 * then works on a URL taken from the WebView hit test or, for images, preferably from the "src"
 * entry of hitInfo's bundle. The actions copy to the clipboard, open a share chooser, load the URL
 * through the ReaderController, start a UrlProbeThread for an image download, or open the URL in a
 * new tab via the TabViewHolder. Branches that hand off to another screen or thread return early.
 * All others build one Toast, which is shown once at the end.
 */
package app.download;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.Toast;

import talnoTro.gdm.R;

public final class LinkContextMenuListener implements View.OnClickListener{

    public final BrowserContext controller; //reference to BrowserContext class
    public final WebView.HitTestResult hitResult; // hit test info
    /**
     * Its data bundle may be null; every read below checks for that before use.
     */
    public final BundleMessageHandler hitInfo; // message handler hit result
    public final PopupWindow popup; //popup menu

    /**
     * 0 selects the link menu; any other value selects the image menu.
     */
    public final int menuType;


    /** Constructs the {@link LinkContextMenuListener} object.  */

    public LinkContextMenuListener(BrowserContext controller, PopupWindow popup, BundleMessageHandler hitInfo,
                            WebView.HitTestResult hitResult, int menuType){

        this.menuType = menuType;

        this.controller = controller;
        this.popup = popup;
        this.hitInfo = hitInfo;
        this.hitResult = hitResult;

    }


    @Override
    public void onClick(View view) {

        switch (this.menuType){

            case 0:{

                final int id = view.getId();
                final BrowserContext controller = this.controller;
                final ReaderController readerController = controller.reader;
                final TabViewHolder tabController = controller.tab;

                final PopupWindow popup = this.popup;

                final WebView.HitTestResult result = this.hitResult;
                final BundleMessageHandler hitInfo = this.hitInfo;
                final Context context = controller.context;

                //creating a toast object which shows messages
                Toast toast;
                // Stays unassigned until a branch picks its text; branches that return early never
                // show a toast.
                String message;

                if (id == R.id.copyTextButton) {

                    // Dismissed before the null check, so the popup closes whether or not the copy
                    // happens.
                    popup.dismiss();
                    final BaseBundle data = hitInfo.data;
                    // Link text comes from the bundle's "title" entry, not from the hit test
                    // extra, so it is available only when the handler has filled the bundle.
                    final String href = data != null ? data.getString("title") : null;

                    if (href != null) {
                        ClipboardManager c = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("link text", href);

                        // A null clipboard service skips the copy; the message below is set either
                        // way.
                        if (c != null) {
                            c.setPrimaryClip(clip);
                        }

                        message = "Link text copied";
                        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);

                    }

                    else{

                        message = "Cannot copy empty link text";
                        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);

                    }

                }

                else if (id == R.id.share2) {

                    popup.dismiss();

                    // For link actions, the hit test extra carries the URL, and a null extra means
                    // no URL was found.
                    final String href = result.getExtra();

                    if (href != null) {
                        try {

                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            // setTypeAndNormalize stores the MIME type in lower case.
                            sendIntent.setTypeAndNormalize("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, href);
                            Intent shareIntent = Intent.createChooser(sendIntent, "Share via");
                            // Starting the chooser from the activity and returning means no toast
                            // is shown on success.
                            controller.activity.startActivity(shareIntent);
                            return;

                        } catch (Exception ignored) {
                            // Any failure to launch, such as no app accepting the intent, falls
                            // back to the generic error toast.
                            toast = Toast.makeText(context, R.string.unexpectedError, Toast.LENGTH_SHORT);
                        }
                    }

                    else{

                        message = "Cannot share empty link";
                        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);

                    }

                }

                else if (id == R.id.copy) {

                    popup.dismiss();
                    final String href = result.getExtra();

                    if (href != null) {

                        ClipboardManager c = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("link text", href);

                        if (c != null) {
                            c.setPrimaryClip(clip);
                        }

                        message = "Link copied";

                    }

                    else{

                        message = "Cannot copy empty link";

                    }

                    // A single toast covers both the copied case and the empty case.
                    toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);

                }

                else if (id == R.id.download2) {

                    popup.dismiss();
                    final String href = result.getExtra();

                    if (href != null) {

                        // The reader is reset before loading with 1, while the new-tab branches
                        // load with 4 and skip the reset.
                        readerController.reset();
                        readerController.load(1, href);
                        return;

                    }

                    message = "Cannot open empty URL";
                    toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);

                }

                else if (id == R.id.newTabButton) {

                    popup.dismiss();
                    final String href = result.getExtra();

                    if (href != null) {

                        // If the bottom panel is open, showChrome is called first; then the URL is
                        // loaded with 4 and the tab switches to web mode.
                        if(tabController.isBottomPanelOpen){
                            tabController.showChrome();
                        }

                        readerController.load(4, href);
                        tabController.switchToWebMode();

                        return;

                    }

                    message = "Cannot open empty URL";
                    toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);

                }

                else {
                    // Ids outside this menu leave the popup open and show no toast.
                    return;
                }

                toast.show();

                break;

            }
            default:{

                final int id = view.getId();

                final BrowserContext controller = this.controller;
                final ReaderController readerController = controller.reader;
                final TabViewHolder tabController = controller.tab;

                final PopupWindow popup = this.popup;
                final WebView.HitTestResult result = this.hitResult;
                final BundleMessageHandler hitInfo = this.hitInfo;
                final Context context = controller.context;

                final Toast toast; // A toast object which shows toasts
                String message;

                if (id == R.id.downloadImage) {

                    popup.dismiss();

                    BaseBundle data = hitInfo.data;
                    // Image actions prefer the bundle's "src" entry and use the hit test extra
                    // only when that entry is absent. Example: if src is set, its URL is used even
                    // when the extra differs.
                    String url = data != null ? data.getString("src") : null;

                    if (url == null) {
                        url = result.getExtra();
                    }

                    if (url != null) {

                        // The probe runs on its own thread, given the image URL and the URL of the
                        // page now shown, and the branch returns without a toast.
                        Thread urlProbeThread = new UrlProbeThread(controller, url, tabController.webView.getUrl());
                        urlProbeThread.start();
                        return;

                    }

                    // Reached only when neither the bundle nor the hit test gives a URL.
                    toast = Toast.makeText(context, 2131755105, Toast.LENGTH_SHORT);

                }

                else if (id == R.id.openImageInBrowser) {

                    popup.dismiss();

                    BaseBundle data = hitInfo.data;
                    String url = data != null ? data.getString("src") : null;

                    if (url == null) {
                        url = result.getExtra();
                    }

                    if (url != null) {
                        // Same reset-then-load path as the link menu's open action.
                        readerController.reset();
                        readerController.load(1, url);
                        return;
                    }

                    message = "Cannot open empty image URL";
                    toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);

                }

                else if (id == R.id.copyImageURL) {

                    popup.dismiss();

                    BaseBundle data = hitInfo.data;
                    String url = data != null ? data.getString("src") : null;

                    if (url == null) {
                        url = result.getExtra();
                    }

                    if (url != null) {
                        ClipboardManager c = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("image URL", url);

                        if (c != null) {
                            c.setPrimaryClip(clip);
                        }

                        message = "Image URL copied";

                    }

                    else{

                        message = "Cannot copy empty image URL";

                    }

                    toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);

                }

                else if (id == R.id.newTabButton2) {

                    popup.dismiss();

                    BaseBundle data = hitInfo.data;
                    String url = data != null ? data.getString("src") : null;

                    if (url == null) {
                        url = result.getExtra();
                    }

                    if (url != null) {

                        if(tabController.isBottomPanelOpen){
                            tabController.showChrome();
                        }

                        // Same new-tab path as the link menu: load with 4, then switch to web
                        // mode.
                        readerController.load(4, url);
                        tabController.switchToWebMode();
                        return;

                    }

                    message = "Cannot open empty image URL";
                    toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);

                }

                else if (id == R.id.share3) {

                    popup.dismiss();

                    BaseBundle data = hitInfo.data;
                    String url = data != null ? data.getString("src") : null;

                    if (url == null) {
                        url = result.getExtra();
                    }

                    if (url != null) {

                        try {

                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setTypeAndNormalize("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                            Intent shareIntent = Intent.createChooser(sendIntent, "Share via");
                            controller.activity.startActivity(shareIntent);
                            return;

                        }

                        catch(Exception ignored) {

                            // Same fallback as the link share: a failed chooser launch shows the
                            // generic error.
                            toast = Toast.makeText(context, R.string.unexpectedError, Toast.LENGTH_SHORT);

                        }

                    }

                    else {

                        message = "Cannot share empty image URL";
                        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);

                    }

                }

                else {
                    // Ids outside the image menu leave the popup open and show nothing.
                    return;
                }

                // Only branches that did not return reach this line, and each of them has assigned
                // the final toast.
                toast.show();


            }

        }

    }
}
