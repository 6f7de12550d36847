/*
 * Intercepts focus on a tab's search field: instead of letting the field be edited, it drops the
 * focus and passes a URL to the menu controller's setUrlText.
 */
package app.download;

import android.text.TextUtils;
import android.view.View;

import dialogs.DialogController;
import talnoTro.gdm.classes.CustomEditText;

public final class SearchFocusListener2 implements View.OnFocusChangeListener {
   public final TabViewHolder fragment;
   public final CustomEditText searchField;

   public SearchFocusListener2(TabViewHolder fragment, CustomEditText searchField) {
      this.fragment = fragment;
      this.searchField = searchField;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      TabViewHolder fragment = this.fragment;
      DialogController controller = fragment.menuController;
      // Losing focus does nothing.
      if (hasFocus) {
         CustomEditText field = this.searchField;
         // Focus is cleared at once, so the field itself never stays focused.
         field.clearFocus();

         String url;
         try {
            // The tab's current URL is passed only when the tab is not reloading and the URL is
            // non-empty; otherwise, and on any exception, an empty string is passed.
            if (!fragment.isReloading && !TextUtils.isEmpty(fragment.currentUrl)) {
               url = fragment.currentUrl;
               controller.setUrlText(url);
               return;
            }

            url = "";
            controller.setUrlText(url);
         } catch (Exception e) {
            url = "";
            controller.setUrlText(url);
            return;
         }
      }

   }
}
