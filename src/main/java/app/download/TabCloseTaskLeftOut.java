// Left out of the build: TabCloseTask's first list bookkeeping, replaced by one call to
// ReaderController.notifyTabRemoved(tab) (the reader keeps a single tab list and container, and
// shows the next tab itself). These lines reach controller fields that no longer exist
// (tabEntries, tabRecords, selectionState, currentTab) and stay here verbatim.
package app.download;

import android.view.View;

final class TabCloseTaskLeftOut {
    void run(ActionButtonsHolder owner, ReaderController controller, MainPagerAdapter root) {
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
