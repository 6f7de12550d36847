/*
 * Focus listener whose target type depends on `mode`. In mode 0 the target is a MaterialTextView
 * that is hidden once the watched view gains focus. In mode 1 it is a TabViewHolder: focus is
 * taken off its URL field and controller.n gets the current URL or an empty string. Losing focus
 * does nothing, and other modes are ignored.
 */
package app.download;

import android.text.TextUtils;
import android.view.View;

import com.google.android.material.textview.MaterialTextView;

import dialogs.DialogController;

import talnoTro.gdm.activities.FirstActivity;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final Object target;

    public SearchFocusListener(Object object, int mode) {
        this.mode = mode;
        this.target = object;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 0: {
                MaterialTextView textView = (MaterialTextView) this.target;
                int i0 = FirstActivity.DEFAULT_TAB_INDEX;
                if (hasFocus) {
                    try {
                        // 0 and 8 are View.VISIBLE and View.GONE, so the view is hidden only if it
                        // is showing. Any exception is swallowed.
                        if (textView.getVisibility() == 0) {
                            textView.setVisibility(8);
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            }
            case 1: {
                TabViewHolder holder = (TabViewHolder) this.target;
                DialogController controller = holder.menuController;
                if (hasFocus) {
                    // Clears focus from the URL field before the controller is called.
                    holder.urlEditText.clearFocus();
                    try {
                        // The real URL is passed only when the tab is not reloading and currentUrl
                        // is non-empty. Otherwise, or if anything throws, an empty string is
                        // passed.
                        if (!holder.isReloading && !TextUtils.isEmpty(holder.currentUrl)) {
                            controller.n(holder.currentUrl);
                        } else {
                            controller.n("");
                        }
                    } catch (Exception e) {
                        controller.n("");
                    }
                }
                return;
            }
            default: {
                return;
            }
        }
    }
}
