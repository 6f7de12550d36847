package app.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textview.MaterialTextView;

import ads.HistoryEntry;
import androidx.appcompat.app.AlertDialog;

import util.ResourceHelper;

/**
 * Deletes one search engine row after the user confirms in the dialog.
 */
public final class DeleteEngineClickListener implements View.OnClickListener {
    public final TaskListAdapter2 owner;
    public final HistoryEntry entry;
    public final int position;
    public final TaskListAdapter2 adapter;
    public final AlertDialog dialog;

    public DeleteEngineClickListener(TaskListAdapter2 viewHolder, HistoryEntry historyEntry, int position, TaskListAdapter2 entry, AlertDialog dialog) {
        this.owner = viewHolder;
        this.entry = historyEntry;
        this.position = position;
        this.adapter = entry;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        TaskListAdapter2 updateRequest = this.owner;
        HistoryEntry downloadManager = entry;
        int notify = (Integer) downloadManager.isDefault;
        sheet.BottomSheetController historyEngine = updateRequest.host;
        // Deleting the default engine (isDefault 1) first makes engine 1 the current one so the
        // selection never points at a removed row.
        if (notify == 1) {
            DownloadStore uiUpdPositionsList = (DownloadStore) historyEngine.store;
            Context engineId = (Context) historyEngine.context;
            HistoryEntry updatedList = uiUpdPositionsList.getSearchEngine(1);
            String openAddDialog = (String) updatedList.url;
            DownloadStore dbHelper = (DownloadStore) historyEngine.store;
            dbHelper.setSearchEngineUrl(openAddDialog);
            dbHelper.setSearchEngineId(1);
            TextView dbMgr = (MaterialTextView) historyEngine.titleView;
            if (dbMgr != null) {
                dbMgr.setText((String) updatedList.name);
            }
            // The fallback icon is used when no drawable is found for the engine name.
            int engines = 2131165520;
            try {
                // The icon is looked up by the lowercased name of the new engine.
                engines = ResourceHelper.getResourceId(engineId, ((String) updatedList.name).toLowerCase(), "drawable", engineId.getPackageName());
            } catch (Exception updatePositions) {
            }
            ImageView cancelEditMode = (ImageView) historyEngine.iconView;
            if (cancelEditMode != null) {
                cancelEditMode.setImageResource(0);
                cancelEditMode.setImageResource(engines);
            }
            ReaderController loadQueue = (ReaderController) historyEngine.reader;
            if (loadQueue != null) {
                loadQueue.iconRes = engines;
                loadQueue.searchUrl = openAddDialog;
            }
        }
        int downloadId = (Integer) downloadManager.id;
        SQLiteDatabase historyManager = DownloadStore.db;
        // The row is removed by its id; the list index given by position is then dropped from ids.
        historyManager.delete("searchEnginesTBL", "sEId=?", new String[]{String.valueOf(downloadId)});
        updateRequest.ids.remove(this.position);
        // The adapter is told to refresh before the dialog closes.
        this.adapter.notifyDataSetChanged();
        this.dialog.dismiss();
    }
    
    
}
