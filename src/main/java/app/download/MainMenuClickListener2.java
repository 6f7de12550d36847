/*
 * Dispatches clicks from the main menu sheet by view id to the current tab page, the
 * ReaderController and the activity. Going forward either replays a pending address on a page in
 * its reloading state or steps the WebView's history forward; settings and close start or end
 * activities; full screen hides the page's bars. Any other id is ignored.
 */
package app.download;

import androidx.constraintlayout.widget.ConstraintLayout;
import talnoTro.gdm.R;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import app.download.ui.MainMenuSheet;
import talnoTro.gdm.activities.MainActivity;
import talnoTro.gdm.activities.SettingsActivity;
import util.StringChecks;

/** Handles click events from the main overflow popup menu. */
public final class MainMenuClickListener2 implements View.OnClickListener {
    public final TabViewHolder page;
    public final ReaderController navigator;
    public final MainMenuSheet menu;
    public final MainActivity activity;
    public final Context context;

    /**
     * Constructor for MainMenuClickListener2.
     *
     * @param page The TabViewHolder object.
     * @param navigator The ReaderController object.
     * @param menu The MainMenuSheet object.
     * @param activity The MainActivity object.
     * @param context The Context object.
     */
    public MainMenuClickListener2(TabViewHolder page, ReaderController navigator,
                                  MainMenuSheet menu, MainActivity activity, Context context) {
        this.page = page;
        this.navigator = navigator;
        this.menu = menu;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        TabViewHolder page = this.page;
        ReaderController navigator = this.navigator;
        if (id == R.id.menuGoForward) {
            try {
                WebView webView = page.webView;
                // While isReloading is set, forward means loading pendingTitle rather than WebView
                // history; pendingTitle is cleared afterwards so the same address is not loaded
                // again by a second click.
                if (page.isReloading) {
                    // Empty values and about:blank are not replayed and lead to the wait message
                    // below.
                    if (StringChecks.hasText(page.pendingTitle) && !page.pendingTitle.equals("about:blank")) {
                        // The current document is emptied, the coordinator layout made INVISIBLE
                        // and the web container VISIBLE before the new load starts.
                        webView.evaluateJavascript("javascript:document.open();document.close();", null);
                        page.coordinatorLayout.setVisibility(4);
                        page.isReloading = false;
                        page.webContainer.setVisibility(0);
                        page.hasLoadError = true;
                        webView.loadUrl(page.pendingTitle);
                        // The progress display is started only if the page is not already loading.
                        if (!page.isLoading) {
                            page.showProgress();
                        }
                        navigator.onUrlLoaded(page.pendingTitle, page);
                        page.pendingTitle = null;
                        menu.dismiss();
                        return;
                    }
                } else if (webView.canGoForward()) {
                    webView.goForward();
                    return;
                }
                // Reached when a reload has no usable pendingTitle, or when there is no forward
                // history; the menu stays open in both cases.
                navigator.showMessage(R.string.please_wait_for_the_page_to_load);
            } catch (Exception e2) {
            }
        } else {
            MainActivity activity = this.activity;
            if (id == R.id.menuShowSettings) {
                menu.dismiss();
                activity.startActivity(new Intent(context, SettingsActivity.class));
                return;
            } else if (id == R.id.menuClose) {
                menu.dismiss();
                activity.finish();
                return;
            } else if (id == R.id.menuFullScreen) {
                int msg;
                if (page.isReloading) {
                    msg = R.string.please_wait;
                } else {
                    menu.dismiss();
                    page.isBottomPanelOpen = true;
                    // The nav bar, URL bar and shadow are set to GONE, and the bottom guideline is
                    // moved to offset 0.
                    page.navBar.setVisibility(8);
                    page.urlBar.setVisibility(8);
                    page.shadowView.setVisibility(8);
                    View guideline = page.bottomGuideline;
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
                    params.guideBegin = 0;
                    guideline.setLayoutParams(params);
                    msg = R.string.fullscreen_enabled;
                }
                navigator.showMessage(msg);
                return;
            } else {
                return;
            }
        }
    }
}
