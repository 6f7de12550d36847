package app.download;

import android.view.View;

public final class TabCloseTask implements Runnable {
    public final ActionButtonsHolder owner;
    public final int mode;
    public TabCloseTask(ActionButtonsHolder owner, int mode){
        this.mode = mode;
        this.owner = owner;
    }
    @Override
    public final void run() {
        // Mode 0 stops loading on the calling thread, then posts mode 1 to the UI thread for the
        // teardown.
        switch (mode){
            case 0:{
                final var holder = owner;
                var root = holder.adapter;
                var currentTab = root.tabState;
                currentTab.webView.stopLoading();
                root.mainActivity.runOnUiThread(new TabCloseTask(holder,1));
            }
            break;
            default:{
                var root = owner.adapter;
                var currentTab = root.tabState;
                // The WebView is detached from its container before destroy, so it is never
                // destroyed while still attached.
                currentTab.webContainer.removeView(root.tabState.webView);
                root.tabState.webView.removeAllViews();
                root.tabState.webView.destroy();
                root = owner.adapter;
                var controller = root.controller;
                // Index is read before removal; the same index drives all three list removals and
                // the removal notice.
                var index = root.tabState.getTabIndex();
                final View view = owner.adapter.tabState.tabView;
                // Locked on the controller so the three lists shrink together and the selection is
                // clamped against the final size.
                synchronized (controller) {
                    try {
                        controller.tabEntries.remove(index);
                        controller.tabRecords.remove(index);
                        controller.tabs.remove(index);
                    } catch (Throwable throwable) {
                        try {
                            controller.selectionState.updateMode = 9;
                            final var size = controller.tabs.size();
                            // With no tabs left, the selection becomes -1 and there is no current
                            // tab; otherwise it is clamped to the last index.
                            if (size==0) {
                                controller.selectionState.selectedIndex = -1;
                                controller.currentTab = null;
                            }
                            else if (controller.selectionState.selectedIndex > size-1)
                                controller.selectionState.selectedIndex = size-1;
                        }finally {
                            controller.tabContainer.removeView(view);
                            controller.notifyTabRemoved(index);
                        }
                        throw throwable;
                    }

                    // keep the selected index inside the remaining tabs
                    try {
                        controller.selectionState.updateMode = 9;
                        final var size = controller.tabs.size();
                        if (size==0) {
                            controller.selectionState.selectedIndex = -1;
                            controller.currentTab = null;
                        }
                        else if (controller.selectionState.selectedIndex > size-1)
                            controller.selectionState.selectedIndex = size-1;
                    }finally {
                        controller.tabContainer.removeView(view);
                        controller.notifyTabRemoved(index);
                    }
                }
            }
        }
    }
}
