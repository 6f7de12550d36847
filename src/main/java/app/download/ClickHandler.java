/*
 * Handles taps in a search history row, choosing the action by the kind given at construction.
 * Kind 0 submits the row's stored query at once through the main activity's menu controller; every
 * other kind copies the query into the search field for editing and switches the surrounding
 * buttons.
 */
package app.download;

import android.view.View;

import talnoTro.gdm.classes.CustomEditText;

import java.util.ArrayList;

public final class ClickHandler implements View.OnClickListener {
   public final int kind;
   public final RowHolder holder;

   public ClickHandler(RowHolder holder, int kind) {
      this.kind = kind;
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0: {
         RowHolder holder = this.holder;
         SearchHistoryAdapter adapter = holder.adapter;
         // The query string is read from the adapter's list at the holder's current adapter
         // position, not from the row's views.
         adapter.mainActivity.menuController.submitInput((String)adapter.items.get(holder.getAdapterPosition()), adapter.utils.selectedItem);
         return;
      }
      default: {
         RowHolder holder = this.holder;
         SearchHistoryAdapter adapter = holder.adapter;
         // Any failure, such as a stale position after the list changed, is swallowed and the tap
         // then does nothing further.
         try {
            ArrayList items = adapter.items;
            CustomEditText input = adapter.searchInput;
            String text = (String)items.get(holder.getAdapterPosition());
            input.setText(text);
            // A selection at the text's length puts the cursor after the last character, ready for
            // typing.
            input.setSelection(text.length());
            // Visibility 8 is GONE, 4 INVISIBLE and 0 VISIBLE: the layout is removed, the clear
            // button is hidden but keeps its space, and the back button is shown.
            adapter.layout.setVisibility(8);
            adapter.clearButton.setVisibility(4);
            adapter.backButton.setVisibility(0);
         } catch (Exception e) {
         }
      }
      }
   }
}
