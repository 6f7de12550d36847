/*
 * Builds and shows the search-engine bottom sheet in its constructor. It inflates the sheet
 * layout, fills its RecyclerView through a TaskListAdapter2 that is reloaded before the sheet
 * appears, and wires the query field and the add, clear and overflow buttons to a watcher and a
 * single click listener. The adapter and listener are both handed this controller, so the fields
 * hold what the caller passed in for them to use. The constructor keeps no reference to the dialog
 * it shows.
 */
package sheet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textview.MaterialTextView;

import app.download.DownloadStore;
import app.download.SearchInputWatcher;
import app.download.TaskListAdapter2;
import app.download.UrlDialogClickListener;
import talnoTro.gdm.R;
import talnoTro.gdm.classes.CustomEditText;

/**
 * The search-engine sheet, opened from the browser menu and from Settings: it shows itself when it
 * is built. The engine rows (TaskListAdapter2) choose, rename and delete; the add button opens the
 * add dialog. titleView, reader and iconView, where given, show the engine chosen.
 */
public final class BottomSheetController {
    public final DownloadStore store;
    public final Context context;
    public final MaterialTextView titleView;
    public final ViewGroup container;
    public final Object reader;
    public final ImageView iconView;
    public final AppCompatActivity activity, host;

    public BottomSheetController(DownloadStore store, Context context, MaterialTextView titleView, ViewGroup container,
            Object reader, ImageView iconView, AppCompatActivity activity) {
        this.store = store;
        this.context = context;
        this.titleView = titleView;
        this.container = container;
        this.reader = reader;
        this.iconView = iconView;
        // host and activity always name the same activity, so code may use either.
        this.activity = this.host = activity;
        // Passing container with attachToRoot false only supplies layout parameters; the view
        // itself goes into the dialog, not into container.
        View view = activity.getLayoutInflater().inflate(R.layout.sheet_search_engines, container, false);
        TaskListAdapter2 adapter = new TaskListAdapter2(this);
        RecyclerView list = view.findViewById(R.id.search_engines_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // The rows are loaded before the dialog is shown, so the sheet opens already filled.
        TaskListAdapter2.reload(adapter);
        CustomEditText query = view.findViewById(R.id.search_engines_query);
        // The watcher gets the query field, the adapter and kind 1, so typing reaches the same
        // adapter the list shows.
        query.addTextChangedListener(new SearchInputWatcher(query, adapter, 1));
        ImageButton overflow = view.findViewById(R.id.overflow);
        // One listener of kind 2 serves the add, clear and overflow buttons, and it is given the
        // adapter, the query field and the overflow button to act on.
        UrlDialogClickListener listener = new UrlDialogClickListener(this, adapter, query, overflow, 2);
        view.findViewById(R.id.se_add_engine_btn).setOnClickListener(listener);
        view.findViewById(R.id.se_clear_query_btn).setOnClickListener(listener);
        overflow.setOnClickListener(listener);
        // The dialog is built on the passed context, not on activity.
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        dialog.show();
    }
}
