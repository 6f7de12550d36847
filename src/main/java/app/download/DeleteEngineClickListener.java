package app.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ads.HistoryEntry;
import androidx.appcompat.app.AlertDialog;

import util.ResourceHelper;

/**
 * Confirms deletion of one search engine from the list dialog. If the engine being removed is the
 * default, it first makes the engine with id 1 the default and updates the shared title, icon and
 * reader. It then deletes the database row, drops the entry from the adapter's id list and closes
 * the dialog.
 */
public final class DeleteEngineClickListener implements View.OnClickListener {
    public final TaskListAdapter2 owner;
    public final HistoryEntry entry;
    /**
     * Adapter position of the entry, used to remove the matching element from owner.ids. It must
     * still match that list when the click happens.
     */
    public final int position;
    public final TaskListAdapter2 adapter;
    public final AlertDialog dialog;

    public DeleteEngineClickListener(TaskListAdapter2 owner, HistoryEntry entry, int position, TaskListAdapter2 adapter, AlertDialog dialog) {
        this.owner = owner;
        this.entry = entry;
        this.position = position;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        TaskListAdapter2 owner = this.owner;
        HistoryEntry entry = this.entry;
        int isDefault = (Integer) entry.isDefault;
        sheet.BottomSheetController controller = owner.host;
        // The switch runs before the row is deleted, so the stored default id and URL no longer
        // name the removed engine.
        if (isDefault == 1) {
            DownloadStore store = controller.store;
            Context context = controller.context;
            HistoryEntry firstEngine = store.getSearchEngine(1);
            String url = (String) firstEngine.url;
            store.setSearchEngineUrl(url);
            store.setSearchEngineId(1);
            TextView titleView = controller.titleView;
            if (titleView != null) {
                titleView.setText((String) firstEngine.name);
            }
            // Fallback drawable, kept when no resource matches the engine name or the lookup
            // throws.
            int iconRes = 2131165520;
            try {
                // The icon is looked up by the lowercased name of the new engine.
                iconRes = ResourceHelper.getResourceId(context, ((String) firstEngine.name).toLowerCase(), "drawable", context.getPackageName());
            } catch (Exception ignored) {
            }
            ImageView iconView = controller.iconView;
            if (iconView != null) {
                iconView.setImageResource(0);
                iconView.setImageResource(iconRes);
            }
            ReaderController reader = (ReaderController) controller.reader;
            if (reader != null) {
                reader.iconRes = iconRes;
                reader.searchUrl = url;
            }
        }
        int engineId = (Integer) entry.id;
        SQLiteDatabase db = DownloadStore.db;
        db.delete("searchEnginesTBL", "sEId=?", new String[]{String.valueOf(engineId)});
        // Removes by index, so with ids [3, 7, 9] and position 1 the list becomes [3, 9].
        owner.ids.remove(this.position);
        this.adapter.notifyDataSetChanged();
        this.dialog.dismiss();
    }
    
    
}
