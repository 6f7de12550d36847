/*
 * Binds one search history row and attaches its tap handlers. The row, the title and the action
 * button share one ClickHandler of kind 0, which submits the entry, while the fill button gets
 * kind 1, which copies the entry into the search field.
 */
package app.download;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class RowHolder extends RecyclerView.ViewHolder {
   public final SearchHistoryAdapter adapter;
   public final ImageButton actionButton;
   public final TextView titleView;

   public RowHolder(SearchHistoryAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
      this.actionButton = (ImageButton)view.findViewById(2131231037);
      this.titleView = (TextView)view.findViewById(2131231421);
      // The fill button and row layout are used only here to attach listeners, so they are not
      // kept as fields.
      ImageButton fillButton = (ImageButton)view.findViewById(2131231022);
      RelativeLayout row = (RelativeLayout)view.findViewById(2131231420);
      ClickHandler handler = new ClickHandler(this, 0);
      row.setOnClickListener(handler);
      TextView title = this.titleView;
      title.setOnClickListener(handler);
      ImageButton action = this.actionButton;
      action.setOnClickListener(handler);
      handler = new ClickHandler(this, 1);
      fillButton.setOnClickListener(handler);
   }
}
