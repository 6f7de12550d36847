/*
 * Click handler for a row in the search-engine list. Kind 0 selects the row's engine, and any
 * other kind opens a confirmation dialog for deleting it. Selecting clears the stored default,
 * saves the new engine's URL and id, refreshes the list, and updates the shared title, search icon
 * and the reader's search URL. The row's engine id comes from the adapter's ids list at the
 * holder's current position. The same position goes to DeleteEngineClickListener so it can remove
 * that entry after deleting the row.
 */
package app.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ads.HistoryEntry;
import talnoTro.gdm.R;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import util.ResourceHelper;

public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final ItemViewHolder owner;

    public ItemClickListener(ItemViewHolder viewHolder, int n) {
        this.kind = n;
        this.owner = viewHolder;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ItemViewHolder holder = this.owner;
                TaskListAdapter2 repo = holder.adapter;
                ((DownloadStore) repo.host.store).clearDefaultSearchEngine();
                // Maps the adapter position to a database id: with ids [3, 7, 9], tapping the
                // second row loads engine 7.
                int getPosition = (Integer) repo.ids.get(holder.getAdapterPosition());
                sheet.BottomSheetController host = repo.host;
                DownloadStore store = (DownloadStore) host.store;
                ReaderController controller = (ReaderController) host.reader;
                Context context = (Context) host.context;
                ImageView iconView = (ImageView) host.iconView;
                HistoryEntry engineId = store.getSearchEngine(getPosition);
                String drawable = (String) engineId.url;
                ((DownloadStore) host.store).setSearchEngineUrl(drawable);
                ((DownloadStore) host.store).setSearchEngineId(getPosition);
                // Redraws every row after the stored engine changes.
                repo.notifyDataSetChanged();
                TextView engineId2 = (MaterialTextView) host.titleView;
                if (engineId2 != null) {
                    engineId2.setText((String) engineId.name);
                }
                try {
                    // Engines whose kind is 1 get a drawable found by their lowercased name, so a
                    // name with capitals maps to the all-lowercase resource name. All other
                    // engines use the fallback drawable.
                    if (((Integer) engineId.kind).intValue() == 1) {
                        int resourceId = ResourceHelper.getResourceId(context, ((String) engineId.name).toLowerCase(), "drawable", context.getPackageName());
                        if (controller != null) {
                            controller.iconRes = resourceId;
                            controller.searchUrl = drawable;
                        }
                        if (iconView != null) {
                            iconView.setImageResource(0);
                            iconView.setImageResource(resourceId);
                        }
                    } else {
                        if (controller != null) {
                            controller.iconRes = 2131165520;
                            controller.searchUrl = drawable;
                        }
                        if (iconView != null) {
                            iconView.setImageResource(0);
                            iconView.setImageResource(2131165520);
                        }
                    }
                } catch (Exception e) {
                    if (controller != null) {
                        controller.iconRes = 2131165520;
                        controller.searchUrl = drawable;
                    }
                    if (iconView != null) {
                        iconView.setImageResource(0);
                        iconView.setImageResource(2131165520);
                    }
                }
                // Sets the icon a second time by the same rules, so the result matches the block
                // above.
                if (iconView != null) {
                    try {
                        if (((Integer) engineId.kind).intValue() == 1) {
                            iconView.setImageResource(0);
                            iconView.setImageResource(ResourceHelper.getResourceId(context, ((String) engineId.name).toLowerCase(), "drawable", context.getPackageName()));
                        } else {
                            iconView.setImageResource(0);
                            iconView.setImageResource(2131165520);
                        }
                    } catch (Exception w) {
                        iconView.setImageResource(0);
                        iconView.setImageResource(2131165520);
                    }
                }
                return;
            }
            default: {
                ItemViewHolder refresh = this.owner;
                int detailsDialog = refresh.getAdapterPosition();
                TaskListAdapter2 id = refresh.adapter;
                DownloadStore store = (DownloadStore) id.host.store;
                int getPosition = (Integer) id.ids.get(detailsDialog);
                HistoryEntry engineId = store.getSearchEngine(getPosition);
                sheet.BottomSheetController host = id.host;
                // Delete branch: builds the confirmation dialog from a layout inflated against the
                // host container without attaching it.
                AlertDialog.Builder undo = new AlertDialog.Builder((Context) host.context);
                View vm = ((AppCompatActivity) host.activity).getLayoutInflater().inflate(2131427485, (ViewGroup) host.container, false);
                undo.setView(vm);
                AlertDialog dialog = undo.create();
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    // Applies a window animation style to the dialog before it is shown.
                    lp.windowAnimations = 2131820902;
                    dialogWindow.setAttributes(lp);
                }
                ImageView updateTask = vm.findViewById(R.id.bmk_dialog_imgIcon);
                TextView deleteEngine = vm.findViewById(R.id.bmk_dialog_imgTitle);
                MaterialButton cancelButton = vm.findViewById(R.id.bmk_dialog_btnCancel);
                MaterialButton okButton = vm.findViewById(R.id.bmk_dialog_btnDelete);
                updateTask.setImageResource(0);
                updateTask.setImageResource(2131165520);
                deleteEngine.setText((String) engineId.name);
                // Cancel only dismisses. The delete button gets the adapter twice, once as owner
                // of the ids list and once to notify the list.
                cancelButton.setOnClickListener(new DismissDialogListener(dialog, 15));
                okButton.setOnClickListener(new DeleteEngineClickListener(id, engineId, detailsDialog, id, dialog));
                // A back press or an outside tap closes the dialog without deleting.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }
    }
}
