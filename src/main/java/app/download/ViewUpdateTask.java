package app.download;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textview.MaterialTextView;

/**
 * Two steps run as one Runnable. Kind 0 calls the store's createTables on whatever thread runs it,
 * then posts kind 1 to the UI thread on success, on an Exception, and on any other Throwable,
 * which is rethrown after posting. Kind 1 reloads the adapter, resets the shared title, search
 * icon and reader search URL to fixed defaults, and shows a success toast.
 */
public final class ViewUpdateTask implements Runnable {
    public final int kind;
    public final sheet.BottomSheetController views;
    public final TaskListAdapter2 adapter;

    public ViewUpdateTask(sheet.BottomSheetController facade, TaskListAdapter2 a, int n) {
        kind = n;
        views = facade;
        adapter = a;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                TaskListAdapter2 updater = adapter;
                sheet.BottomSheetController facade = views;
                AppCompatActivity activity = (AppCompatActivity) facade.activity;
                try {
                    ((DownloadStore) facade.store).createTables();
                } catch (Exception ignored) {
                    activity.runOnUiThread(new ViewUpdateTask(facade, updater, 1));
                    return;
                } catch (Throwable th) {
                    activity.runOnUiThread(new ViewUpdateTask(facade, updater, 1));
                    throw th;
                }
                
                activity.runOnUiThread(new ViewUpdateTask(facade, updater, 1));
                break;
            }
            default: {
                TaskListAdapter2 pair = adapter;
                TaskListAdapter2.reload(pair);
                
                MaterialTextView btn = (MaterialTextView) views.titleView;
                if (btn != null) btn.setText(2131755251);
                
                // The reader's icon and search URL are reset together, and only when a reader is
                // attached.
                ReaderController host = (ReaderController) views.reader;
                if (host != null) {
                    host.iconRes = 2131165393;
                    host.searchUrl = "https://www.google.com/search?q=";
                }
                
                ImageView iconImg = (ImageView) views.iconView;
                if (iconImg != null) {
                    iconImg.setImageResource(0);
                    iconImg.setImageResource(2131165393);
                }
                
                // Every path out of kind 0 posts this step, so this toast appears whether or not
                // createTables succeeded.
                Toast.makeText((Context) views.context, "Success!", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
