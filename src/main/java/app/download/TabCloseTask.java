/*
 * Closes the current tab in two steps. Mode 0 stops the WebView's loading and posts mode 1 to the
 * main activity's UI thread. Mode 1 detaches the WebView from its container, removes its child
 * views and destroys it. It then, holding the controller's lock, tells the controller the tab was
 * removed.
 */
package app.download;

public final class TabCloseTask implements Runnable {
    public final ActionButtonsHolder owner;
    public final int mode;
    public TabCloseTask(ActionButtonsHolder owner, int mode){
        this.mode = mode;
        this.owner = owner;
    }
    @Override
    public final void run() {
        switch (mode){
            case 0:{
                final var holder = owner;
                var root = holder.adapter;
                var currentTab = root.tabState;
                currentTab.webView.stopLoading();
                // The teardown is posted with runOnUiThread because WebView calls belong on the UI
                // thread.
                root.mainActivity.runOnUiThread(new TabCloseTask(holder,1));
            }
            break;
            default:{
                var root = owner.adapter;
                var currentTab = root.tabState;
                // The WebView is taken out of its container before destroy, so the destroyed view
                // is no longer in the view tree.
                currentTab.webContainer.removeView(root.tabState.webView);
                root.tabState.webView.removeAllViews();
                root.tabState.webView.destroy();
                root = owner.adapter;
                var controller = root.controller;
                // The reader drops the tab from its list and container, shows another tab and
                // updates the tab count.
                synchronized (controller) {
                    controller.notifyTabRemoved(root.tabState);
                }
            }
        }
    }
}
