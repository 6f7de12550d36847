/*
 * Shows the search engine entries kept in DownloadStore as a list with a radio button each. The
 * adapter holds only entry ids; reload refills them from the store and redraws, and each bind
 * fetches the full entry by id. Entries of kind 1 get a drawable looked up by title and no remove
 * button, while others get the default icon and a visible remove button.
 */
package app.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import ads.HistoryEntry;
import sheet.BottomSheetController;
import util.ResourceHelper;

public final class TaskListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   public final BottomSheetController host;
   public final ArrayList ids = new ArrayList();
   public final LayoutInflater inflater;

   /**
    * The constructor leaves ids empty, so the list stays empty until this runs;
    * notifyDataSetChanged redraws every row because the whole list is replaced.
    */
   public static void reload(TaskListAdapter2 adapter) {
      if (!adapter.ids.isEmpty()) {
         adapter.ids.clear();
      }

      adapter.ids.addAll(DownloadStore.getSearchEngineIds());
      adapter.notifyDataSetChanged();
   }

   public TaskListAdapter2(BottomSheetController host) {
      this.host = host;
      AppCompatActivity activity = (AppCompatActivity)host.activity;
      this.inflater = activity.getLayoutInflater();
   }

   @Override
   public final int getItemCount() {
      return this.ids.size();
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ItemViewHolder(this, this.inflater.inflate(2131427519, parent, false));
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ItemViewHolder itemHolder = (ItemViewHolder)holder;
      Context context = (Context)this.host.context;
      int id = (Integer)this.ids.get(position);
      HistoryEntry entry = DownloadStore.getSearchEngine(id);
      itemHolder.titleView.setText((String)entry.title);
      itemHolder.subtitleView.setText((String)entry.subtitle);
      ImageView icon = itemHolder.icon;
      // Clearing the image first keeps a recycled holder from showing the previous entry's icon.
      icon.setImageResource(0);

      try {
         int kind = (Integer)entry.kind;
         if (kind == 1) {
            itemHolder.removeButton.setVisibility(4);
            // icon drawable is looked up by the entry's lower-cased title
            int resId = ResourceHelper.getIdentifier(context, ((String)entry.title).toLowerCase(), "drawable", context.getPackageName());
            // getIdentifier returns 0 when no drawable has that name; throwing then sends the row
            // to the default icon in the catch block.
            if (resId == 0) {
               throw new Exception();
            }

            icon.setImageResource(resId);
         } else {
            itemHolder.removeButton.setVisibility(0);
            icon.setImageResource(2131165520);
         }
      } catch (Exception e) {
         icon.setImageResource(2131165520);
      }

      // The radio is checked only when the entry's checked value is exactly 1.
      itemHolder.radio.setChecked((Integer)entry.checked == 1);
   }
}
