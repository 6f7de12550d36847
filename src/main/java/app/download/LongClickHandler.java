/*
 * Handles long presses for three kinds of list rows, picked by the kind given with the holder.
 * Kind 0 and the default kind start multi-selection in a download list: a long press on an
 * unchecked card checks it, records its task id, switches the adapter's buttons and sets the
 * activity badge to the selection count. Kind 1 opens a popup menu for a quick link entry. Every
 * branch returns true, so the long press is consumed and no click follows it.
 */
package app.download;

import android.app.NotificationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

import records.SettingsRecord;
import androidx.recyclerview.widget.RecyclerView;

public final class LongClickHandler implements View.OnLongClickListener {
   public final int kind;
   public final RecyclerView.ViewHolder holder;

   public LongClickHandler(RecyclerView.ViewHolder holder, int kind) {
      this.kind = kind;
      this.holder = holder;
   }

   @Override
   public final boolean onLongClick(View view) {
      switch(this.kind) {
      case 0: {
         CardHolder cardHolder = (CardHolder)this.holder;
         MaterialCardView card = cardHolder.card;
         // A card that is already checked is left alone, so repeated long presses never add the
         // same id twice.
         if (!card.isChecked()) {
            DownloadTaskAdapter adapter = cardHolder.adapter;
            adapter.selectionMode = true;
            // Visibility 0 is VISIBLE, 4 INVISIBLE and 8 GONE.
            adapter.toolbar.setVisibility(0);
            adapter.emptyView.setVisibility(8);
            adapter.deleteButton.setVisibility(0);
            adapter.cancelButton.setVisibility(4);
            card.setChecked(true);
            ArrayList selectedIds = adapter.selectedIds;
            selectedIds.add((Integer)adapter.taskIds.get(cardHolder.getAdapterPosition()));
            int size = selectedIds.size();
            // The badge equals the size of selectedIds after this card's id was added.
            adapter.activity.setBadgeCount(size);
         }

         return true;
      }
      case 1: {
         DownloadItemViewHolder entryHolder = (DownloadItemViewHolder)this.holder;
         int position = entryHolder.getAdapterPosition();
         QuickLinksAdapter adapter = entryHolder.adapter;
         // The quick link id is read at the holder's current adapter position and its record
         // fetched before the menu is built.
         int id = (Integer)adapter.items.get(position);
         SettingsRecord item = DownloadStore.getQuickLink(id);
         // With attachToRoot false the list supplies only layout parameters; the inflated view
         // becomes the popup's content.
         View menuView = adapter.activity.getLayoutInflater().inflate(2131427526, (ViewGroup)adapter.longClickListener.tabList, false);
         menuView.setTranslationX(menuView.getTranslationX() - 10.0F);
         menuView.setTranslationY(menuView.getTranslationY() - 10.0F);
         ReaderController settings = adapter.clickListener;
         // Width is half the smaller screen side, e.g. 540 for a 1080 by 2340 screen; height -2 is
         // WRAP_CONTENT and true makes the popup focusable.
         int min = Math.min(settings.screenWidth, settings.screenHeight);
         (entryHolder.popupWindow = new PopupWindow(menuView, (int)(min * 0.5), -2, true)).setElevation(settings.cardElevation);
         entryHolder.popupWindow.setOutsideTouchable(true);
         entryHolder.popupWindow.setAnimationStyle(2131820902);
         View firstOption = (MaterialButton)menuView.findViewById(2131231473);
         View secondOption = (MaterialButton)menuView.findViewById(2131231474);
         View thirdOption = (MaterialButton)menuView.findViewById(2131231472);
         View fourthOption = (MaterialButton)menuView.findViewById(2131231475);
         // One listener serves all four menu buttons and receives the entry record and its
         // position.
         QuickLinkMenuClickListener listener = new QuickLinkMenuClickListener(entryHolder, item, position);
         firstOption.setOnClickListener(listener);
         secondOption.setOnClickListener(listener);
         thirdOption.setOnClickListener(listener);
         fourthOption.setOnClickListener(listener);
         entryHolder.popupWindow.setOnDismissListener(new PopupDismissListener(entryHolder));
         // The popup appears below the pressed view, aligned with start gravity.
         entryHolder.popupWindow.showAsDropDown(view, 0, 0, 8388611);
         return true;
      }
      default: {
         DownloadViewHolder taskHolder = (DownloadViewHolder)this.holder;
         MaterialCardView card = taskHolder.card;
         if (!card.isChecked()) {
            TaskListAdapter adapter = taskHolder.adapter;
            adapter.selectionMode = true;
            adapter.headerLayout.setVisibility(0);
            adapter.footerLayout.setVisibility(8);
            adapter.pauseButton.setVisibility(0);
            int position = taskHolder.getAdapterPosition();
            ArrayList ids = adapter.taskIds;
            // The id and position of the most recently long-pressed card are kept on the adapter
            // in pendingType and pendingPosition.
            int id = adapter.pendingType = (Integer)ids.get(position);
            adapter.pendingPosition = position;
            int resumable = DownloadStore.getResumable(id);
            // The resume button is shown only when the store reports a non-zero resumable value
            // for this task.
            adapter.resumeButton.setVisibility(resumable == 0 ? 4 : 0);
            card.setChecked(true);
            int status = DownloadStore.getStatus((Integer)ids.get(position));
            ArrayList selectedIds = adapter.selectedIds;
            ArrayList runningSelectedIds = adapter.pendingIds;
            // Tasks with status 1, 2 or 6 go to selectedIds; any other status goes to pendingIds
            // and the task's notification, whose id is the task id, is cancelled.
            if (status != 2 && status != 1 && status != 6) {
               Integer taskId = (Integer)ids.get(position);
               int notificationId = taskId;
               runningSelectedIds.add(taskId);
               try {
                  NotificationManager notificationManager = (NotificationManager)adapter.context.getSystemService("notification");
                  if (notificationManager != null) {
                     notificationManager.cancel(notificationId);
                  }
               } catch (Exception e) {
               }
            } else {
               selectedIds.add((Integer)ids.get(position));
            }

            int size = selectedIds.size();
            int total = runningSelectedIds.size() + size;
            // The badge counts both lists: e.g. 2 ids in selectedIds plus 1 in pendingIds shows 3.
            adapter.activity.setBadgeCount(total);
         }

         return true;
      }
      }
   }
}
