/*
 * Thread that writes one record picked by mode and reports back on the UI thread. Mode 0 saves a
 * bookmark through the adapter's database helper, mode 1 inserts a home-page row, and any other
 * mode inserts a quick-link row. The payload must hold the type that mode casts it to. Results go
 * back as DialogDismissTask or PostUpdateTask runnables, posted through runOnUiThread on the owner
 * adapter's main activity.
 */
package app.download;

import android.content.ContentValues;

import com.google.android.gms.internal.ads.Cd;

import ads.BookmarkEntry;
import records.SettingsRecord;
import app.ui.listeners.DialogDismissTask;

public final class DatabaseInsertThread extends Thread {
    public final Object payload;
    public final ActionButtonsHolder owner;
    public final int mode;
    public DatabaseInsertThread(ActionButtonsHolder owner, Object payload, int mode){
        this.owner = owner;
        this.mode = mode;
        this.payload = payload;
    }
    @Override
    public final void run() {
    	switch (mode){
    		case 0:{
			    final var holder = owner;
                super.run();
                try {
                    final var db = holder.adapter.dbHelper;
                    final var bookmark = (Cd) payload;
                    // Only a failed save posts a task (code 16) to the UI thread; a successful
                    // save posts nothing.
                    db.saveBookmark(bookmark);
                }catch (Exception e)
                {holder.adapter.mainActivity.runOnUiThread(new DialogDismissTask(this,16));}
    		}
    		break;
    		case 1:{
                final var h = owner;
                super.run();
                try {
                    // A payload of the wrong type throws ClassCastException inside the try, so it
                    // is treated like a failed insert.
                    final var item = (BookmarkEntry) payload;
                    final var values = new ContentValues();
                    values.put("hPItemTitle", item.title);
                    values.put("hPItemFaviconPath", item.iconKey);
                    values.put("hPItemURL", item.url);
                    DownloadStore.database.insert("homePagesTBL", null, values);
                }catch (Exception e) {
                    // the result is reported by the finally block either way
                }finally {
                    // Posted from finally, so task code 17 runs whether the insert succeeded or
                    // failed.
                    final var h2 = h.adapter.mainActivity;
                    var task = new DialogDismissTask(this,17);
                    h2.runOnUiThread(task);
                }
    		}
    		break;
    		default:{
                final var h = owner;
                super.run();
                try {
                    final var item = (SettingsRecord) payload;
                    final var values = new ContentValues();
                    values.put("qLItemTitle", (String) item.executor);
                    values.put("qLItemFaviconPath", (String) item.listener);
                    values.put("qLItemURL", (String) item.pendingQueue);
                    // The position column takes the record's pendingData, which must be an
                    // Integer; any other type throws inside the try.
                    values.put("qLVisiblePosition", (Integer) item.pendingData);
                    DownloadStore.database.insert("quickLinksTBL", null, values);
                }catch (Exception e) {
                    // On failure, PostUpdateTask mode 1 is queued first to show a message, and the
                    // finally block then queues mode 0, so the quick links reload in both cases.
                    h.adapter.mainActivity.runOnUiThread(new PostUpdateTask(this,1));
                }finally {
                    h.adapter.mainActivity.runOnUiThread(new PostUpdateTask(this,0));
                }
    		}
    	}
    }
}
