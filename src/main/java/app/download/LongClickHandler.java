package app.download;

import android.app.NotificationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

import models.ItemRecord;
import recycler.BaseViewHolder;

/**
 * Long-press handler: kind 0 starts selection on a completed card, kind 1 opens the entry menu,
 * others start selection on an active task.
 */
public final class LongClickHandler implements View.OnLongClickListener {
   public final int kind;
   public final BaseViewHolder holder;

   public LongClickHandler(BaseViewHolder holder, int kind) {
      this.kind = kind;
      this.holder = holder;
   }

   @Override
   public final boolean onLongClick(View view) {
      switch(this.kind) {
      case 0: {
         CardHolder cardHolder = (CardHolder)this.holder;
         MaterialCardView card = cardHolder.card;
         // A card already checked is left alone, so its id is never added twice.
         if (!card.t) {
            DownloadTaskAdapter adapter = cardHolder.adapter;
            adapter.selectionMode = true;
            adapter.selectionBar.setVisibility(0);
            adapter.defaultBar.setVisibility(8);
            adapter.selectionButton.setVisibility(0);
            adapter.defaultButton.setVisibility(4);
            card.setChecked(true);
            ArrayList selectedIds = adapter.selectedIds;
            selectedIds.add((Integer)adapter.taskIds.get(cardHolder.getAdapterPosition()));
            int size = selectedIds.size();
            // The badge shows how many ids are selected.
            adapter.activity.setBadgeCount(size);
         }

         return true;
      }
      case 1: {
         EntryHolder entryHolder = (EntryHolder)this.holder;
         int position = entryHolder.getAdapterPosition();
         EntryAdapter adapter = entryHolder.adapter;
         int id = (Integer)adapter.ids.get(position);
         ItemRecord item = DownloadStore.getItem(id);
         View menuView = adapter.activity.getLayoutInflater().inflate(2131427526, (ViewGroup)adapter.binding.root, false);
         menuView.setTranslationX(menuView.getTranslationX() - 10.0F);
         menuView.setTranslationY(menuView.getTranslationY() - 10.0F);
         DisplaySettings settings = adapter.settings;
         // The popup width is half the shorter screen side, e.g. 1080 by 2400 gives 540; height -2
         // wraps the content.
         int min = Math.min(settings.screenWidth, settings.screenHeight);
         (entryHolder.popup = new PopupWindow(menuView, (int)(min * 0.5), -2, true)).setElevation(settings.elevation);
         entryHolder.popup.setOutsideTouchable(true);
         entryHolder.popup.setAnimationStyle(2131820902);
         View firstOption = (MaterialButton)menuView.findViewById(2131231473);
         View secondOption = (MaterialButton)menuView.findViewById(2131231474);
         View thirdOption = (MaterialButton)menuView.findViewById(2131231472);
         View fourthOption = (MaterialButton)menuView.findViewById(2131231475);
         // One listener serves all four options, carrying the item and position read at press
         // time.
         EntryMenuClickListener listener = new EntryMenuClickListener(entryHolder, item, position);
         firstOption.setOnClickListener(listener);
         secondOption.setOnClickListener(listener);
         thirdOption.setOnClickListener(listener);
         fourthOption.setOnClickListener(listener);
         entryHolder.popup.setOnDismissListener(new EntryMenuDismissListener(entryHolder));
         // Gravity 8388611 is START, aligning the popup to the start edge of the pressed view.
         entryHolder.popup.showAsDropDown(view, 0, 0, 8388611);
         return true;
      }
      default: {
         ActiveTaskHolder taskHolder = (ActiveTaskHolder)this.holder;
         MaterialCardView card = taskHolder.card;
         if (!card.t) {
            ActiveTaskAdapter adapter = taskHolder.adapter;
            adapter.selectionMode = true;
            adapter.selectionBar.setVisibility(0);
            adapter.defaultBar.setVisibility(8);
            adapter.selectionButton.setVisibility(0);
            int position = taskHolder.getAdapterPosition();
            ArrayList ids = adapter.ids;
            int id = adapter.selectedId = (Integer)ids.get(position);
            adapter.selectedPosition = position;
            int resumable = DownloadStore.getResumable(id);
            // The resume button is hidden when the store reports the task as not resumable.
            adapter.resumeButton.setVisibility(resumable == 0 ? 4 : 0);
            card.setChecked(true);
            int status = DownloadStore.getStatus((Integer)ids.get(position));
            ArrayList selectedIds = adapter.selectedIds;
            ArrayList runningSelectedIds = adapter.runningSelectedIds;
            // Tasks not in status 1, 2 or 6 go to the running list and lose their notification;
            // the rest go to the plain selected list.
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
            // The badge counts both lists together.
            int total = runningSelectedIds.size() + size;
            adapter.activity.setBadgeCount(total);
         }

         return true;
      }
      }
   }
}
