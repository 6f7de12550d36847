/*
 * Clears popupStub on the listener's browserTab in every mode. Mode 0 first stops the action's
 * browser WebView loading and posts a DialogDismissTask for that action to the tab activity's UI
 * thread.
 */
package app.download;

import app.ui.listeners.DialogDismissTask;

public final class TabReloadRunnable implements Runnable {
    public final int mode;
    public final SwipeTouchListener tab;

    public TabReloadRunnable(SwipeTouchListener tab, int mode) {
        this.mode = mode;
        this.tab = tab;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                SwipeTouchListener bar = this.tab;
                BrowserTabAction action = bar.action;
                BrowserTab browser = action.browser;
                browser.webView.stopLoading();
                browser.tabState.activity.runOnUiThread(new DialogDismissTask(action, 19));
                // The dismiss task is only posted at this point, so this flag may be cleared
                // before that task runs.
                bar.browserTab.popupStub = false;
                break;
            case 1:
                this.tab.browserTab.popupStub = false;
                break;
            default:
                this.tab.browserTab.popupStub = false;
                break;
        }
    }
}
