package com.google.android.gms.internal.ads;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;

import app.download.DownloadStore;
import app.download.EditorActionHandler;
import app.download.ReaderController;
import app.download.TabViewHolder;
import app.download.UrlDialogClickListener;
import talnoTro.gdm.R;
import util.StringChecks;

/**
 * The page client of a browser tab (kind 2): it keeps the tab's URL bar and progress in step with
 * the page, writes a history entry when a page finishes, hands links the WebView cannot show to
 * other apps, and asks for HTTP auth credentials.
 */
public final class Uu extends WebViewClient {
    public final int a;
    public final Object b;

    public Uu(Object tab, int kind) {
        this.a = kind;
        this.b = tab;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        TabViewHolder tab = (TabViewHolder) b;
        // Progress is shown only when the tab is not already loading, so a second start while
        // loading does not show it again.
        if (!tab.isLoading) tab.showProgress();
        tab.faviconView.setImageBitmap(favicon);
        // The URL bar is updated at both start and finish, so it follows the page the WebView
        // actually loads.
        tab.reader.openUrl(url, tab);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        TabViewHolder tab = (TabViewHolder) b;
        ReaderController reader = tab.reader;
        // Progress is set to 100 before it is hidden, so the bar ends full.
        tab.progress = 100;
        tab.hideProgress();
        String title = view.getTitle();
        // An empty title falls back to the URL. The same text goes into the history entry.
        tab.titleText.setText(StringChecks.hasText(title) ? title : url);
        reader.openUrl(url, tab);
        // Blank and data pages are no visits; history is kept only while the site settings allow it.
        if (URLUtil.isNetworkUrl(url) && (Integer) DownloadStore.getSiteSettings().pendingQueue == 1) {
            DownloadStore.addHistory(StringChecks.hasText(title) ? title : url, url, null);
        }
    }

    /** Pages stay in the tab; other schemes (mail, phone, intents, store links) go to the app that handles them. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        // Returning false lets the WebView load http and https pages itself.
        if (URLUtil.isNetworkUrl(uri.toString())) return false;
        try {
            // When no app takes the link, an error message is shown. Either way true is returned,
            // so the WebView never tries the scheme.
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            ((TabViewHolder) b).reader.showMessage(R.string.error);
        }
        return true;
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        TabViewHolder tab = (TabViewHolder) b;
        View layout = tab.reader.inflater.inflate(R.layout.http_auth_dialog, tab.reader.rootLayout, false);
        TextInputEditText username = layout.findViewById(R.id.authUsername);
        TextInputEditText password = layout.findViewById(R.id.authPassword);
        Button login = layout.findViewById(R.id.authLogin);
        Button cancel = layout.findViewById(R.id.authCancel);
        AlertDialog dialog = new AlertDialog.Builder(tab.reader.activity).setTitle(host).setView(layout).create();
        // Pressing the action key on the password field and pressing the login button both send
        // the credentials.
        password.setOnEditorActionListener(new EditorActionHandler(this, username, password, dialog, handler, 1));
        login.setOnClickListener(new UrlDialogClickListener(username, password, dialog, handler, 1));
        cancel.setOnClickListener(v -> dialog.cancel());
        // Every way of cancelling, including the cancel button, answers the request with cancel,
        // so the page is not left waiting.
        dialog.setOnCancelListener(d -> handler.cancel());
        // Once answered or cancelled, the dialog is no longer the tab's to show again.
        dialog.setOnDismissListener(d -> tab.alertDialog = null);
        // Set before show, so the tab holds the dialog while it is visible.
        tab.alertDialog = dialog;
        dialog.show();
    }
}
