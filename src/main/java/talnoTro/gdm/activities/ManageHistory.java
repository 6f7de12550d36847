/*
 * Lists download history in a RecyclerView with swipe-to-delete, a search mode and a delete button
 * that opens a confirmation dialog. onCreate gets the shared DownloadStore, wires the views, back
 * handler and swipe helper, then loads the history, while onClick routes the four buttons by view
 * id. Searching hides both the list container and the delete button. Clearing, or back while
 * searching, brings both back, reloads the history and empties the query. Each tap on the delete
 * button builds a new dialog and hands its views to an ActionClickListener on the confirm button.
 */
package talnoTro.gdm.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;


import talnoTro.gdm.R;
import talnoTro.gdm.classes.CustomEditText;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.download.HistoryAdapter;
import app.download.ActionClickListener;
import app.download.ThemedActivity;
import app.download.SearchTextWatcher;
import app.download.DismissDialogListener;
import app.download.DownloadStore;
import app.download.SwipeDeleteCallback;

public class ManageHistory extends ThemedActivity implements View.OnClickListener {

    /**
     * Used as the RecyclerView item view cache size, so zero keeps no off-screen rows in that
     * cache.
     */
    public static final int defaultMode = 0;
    public DownloadStore preferences;
    public HistoryAdapter adapter;
    public RelativeLayout listContainer,searchContainer;
    public CustomEditText searchEditText;
    public ConstraintLayout rootLayout;
    /**
     * Hidden while the search box is open and shown again by the clear branch, so the delete
     * dialog can only be opened from the full list.
     */
    public MaterialButton actionButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_history);
        // Back closes the search box first, as its clear button does; otherwise it leaves the screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (searchContainer.getVisibility() == View.VISIBLE) onClick(findViewById(R.id.clear_view));
                else finish();
            }
        });
        preferences = DownloadStore.getInstance(this);
        rootLayout = findViewById(R.id.history_root_layout);
        RecyclerView recyclerView = findViewById(R.id.history_recycler_view);
        // With a cache size of zero, rows scrolled off screen go straight to the recycled pool and
        // are rebound when they come back.
        recyclerView.setItemViewCacheSize(defaultMode);
        adapter = new HistoryAdapter(this);
        // Must come before setAdapter below, because RecyclerView.Adapter refuses a stable-id
        // change once it has observers.
        adapter.setHasStableIds(false);
        actionButton = findViewById(R.id.delete_button);
        ImageButton search = findViewById(R.id.search_history);
        ImageButton close = findViewById(R.id.close_view);
        ImageButton clear = findViewById(R.id.clear_view);
        listContainer = findViewById(R.id.history_list_container);
        searchContainer = findViewById(R.id.search_history_container);
        searchEditText = findViewById(R.id.search_history_edit_text);
        // Query edits go to this SearchTextWatcher; onClick never reads the typed text itself.
        searchEditText.addTextChangedListener(new SearchTextWatcher(this,3));
        actionButton.setOnClickListener(this);
        search.setOnClickListener(this);
        clear.setOnClickListener(this);
        close.setOnClickListener(this);
        // Swipe gestures on history rows are handled by SwipeDeleteCallback through this
        // ItemTouchHelper.
        new ItemTouchHelper(new SwipeDeleteCallback(this,1)).attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.loadHistory();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_view){
            finish();
        }
        else if (id == R.id.clear_view){
            // The delete button comes back first, since the search branch hid it.
            actionButton.setVisibility(View.VISIBLE);
            searchContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            // The full history is reloaded before the query is emptied, so the list is already
            // restored when the text change reaches the watcher.
            adapter.loadHistory();
            Editable editable = searchEditText.getText();
            if (editable!=null) {
                editable.clear();
            }
        }
        else if (id == R.id.search_history){
            actionButton.setVisibility(View.GONE);
            searchContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
            searchEditText.requestFocus();
            // Any failure to get the input service or show the keyboard is swallowed, so search
            // mode still opens; SHOW_IMPLICIT is only a request the system may decline.
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm!=null)
                    imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
            } catch (Exception ignored) {}
        }
        else if (id == R.id.delete_button){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Inflated with rootLayout only for layout params and not attached, because the dialog
            // takes the view through setView.
            View layout = getLayoutInflater().inflate(R.layout.dialog_confirm_deletion,rootLayout,false);
            MaterialButton okButton = layout.findViewById(R.id.ok_);
            MaterialButton cancelButton = layout.findViewById(R.id.cancel);
            TextView dialogTitle = layout.findViewById(R.id.dialog_title);
            TextView dialogDesc = layout.findViewById(R.id.dialog_desc);
            ProgressBar progressBar = layout.findViewById(R.id.progressBar);
            ImageView startAnimation = layout.findViewById(R.id.start_animation);
            TextView percentageView = layout.findViewById(R.id.percentage_text_view);
            MaterialButton neutralButton = layout.findViewById(R.id.neutralButton);
            LinearLayout dialogLayout = layout.findViewById(R.id.dialog_layout);
            // Use the inflated layout as the dialog's content view
            builder.setView(layout);
            AlertDialog dialog = builder.create();
            // The confirm listener gets the dialog together with its title, description,
            // percentage, progress bar, animation, neutral button and layout views from the same
            // inflated layout.
            ActionClickListener listener = new ActionClickListener(this,dialogTitle,dialogDesc,
                    percentageView,progressBar,startAnimation,neutralButton,dialogLayout,dialog);
            okButton.setOnClickListener(listener);
            // Cancel and neutral each get a DismissDialogListener on the same dialog, with
            // different numeric arguments.
            cancelButton.setOnClickListener(new DismissDialogListener(dialog,8));
            neutralButton.setOnClickListener(new DismissDialogListener(dialog,9));
            // Back or a tap outside also closes the dialog, and neither runs the confirm listener.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        }
    }
}
