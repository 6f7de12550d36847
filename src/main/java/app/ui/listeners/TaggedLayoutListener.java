/*
 * Reacts to global layout passes by re-placing or dismissing popups and the tutorial overlay,
 * choosing the case by tag and casting target to the matching type. The popup cases reshow while
 * their anchor is still visible and dismiss once it is gone. Tag 3 runs once and then unregisters
 * itself.
 */
package app.ui.listeners;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

import menu.MenuPopup;
import menu.MenuPopupItem;
import menu.MenuPopupWindow;

import widget.DropdownSpinner;
import widget.ListPopup;

public final class TaggedLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Object target;

    /**
     * Tags 0 to 3 have their own cases; any other value falls through to the ListPopup branch.
     */
    public final int tag;

    public TaggedLayoutListener(Object target, int tag) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        switch (tag) {
            case 0:
                ((DownloadScreen) target).setTarget(((DownloadScreen) target).target);
                break;
            case 1:
                MenuPopup popup = (MenuPopup) this.target;
                if (popup.isShowing()) {
                    ArrayList<MenuPopupItem> mlpItems = popup.showingMenus;
                    // Acts only when the first shown menu's window is non-modal. It then reshows
                    // every shown menu if the anchor is visible, or dismisses the whole popup if
                    // the anchor is missing or hidden.
                    if (mlpItems.size() > 0 && !((MenuPopupItem) mlpItems.get(0)).window.modal) {
                        View anchor = popup.shownAnchorView;
                        if (anchor != null && anchor.isShown()) {
                            for (MenuPopupItem mlpItem : mlpItems) {
                                mlpItem.window.show();
                            }
                        } else {
                            popup.dismiss();
                        }
                    }
                }
                break;
            case 2:
                MenuPopupWindow mnpWindow = (MenuPopupWindow) this.target;
                // Same rule for a single window: if it is showing and non-modal, reshow or dismiss
                // according to anchor visibility.
                if (mnpWindow.isShowing() && !mnpWindow.popup.modal) {
                    View anchorView = mnpWindow.anchorView;
                    if (anchorView != null && anchorView.isShown()) {
                        mnpWindow.popup.show();
                    } else {
                        mnpWindow.dismiss();
                    }
                }
                break;
            case 3:
                DropdownSpinner spinner = (DropdownSpinner) target;
                if (!spinner.getInternalPopup().isShowing()) {
                    int direction = spinner.getTextDirection();
                    int alignment = spinner.getTextAlignment();
                    spinner.popup.show(direction, alignment);
                }
                ViewTreeObserver observer = spinner.getViewTreeObserver();
                if (observer != null) {
                    // Removes itself after the first pass, so this listener shows the popup at
                    // most once.
                    observer.removeOnGlobalLayoutListener(this);
                }
                break;
            default:
                ListPopup listPopup = (ListPopup) this.target;
                View spinnerView = listPopup.anchor;
                listPopup.getClass();

                // getGlobalVisibleRect fills listPopup.visibleRect and returns false when the
                // anchor is fully clipped, which dismisses the popup just like a detached anchor
                // does.
                if (spinnerView.isAttachedToWindow() && spinnerView.getGlobalVisibleRect(listPopup.visibleRect)) {
                    listPopup.prepare();
                    listPopup.show();
                } else {
                    listPopup.dismiss();
                }
        }
    }
}
