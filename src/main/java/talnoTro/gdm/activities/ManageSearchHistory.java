/*
 * Shows past search queries in a RecyclerView and lets the user swap it for a search box. onCreate
 * wires the views, the back handler and an ItemListAdapter, then loads the search history, while
 * onClick routes the three buttons by view id. The search button hides the list and opens the
 * search box with the keyboard. The clear button, or back while searching, restores the list,
 * reloads the history and empties the query. The close button, or back outside search, finishes
 * the activity.
 */
package talnoTro.gdm.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import talnoTro.gdm.R;
import talnoTro.gdm.classes.CustomEditText;

import app.download.ItemListAdapter;
import app.download.ThemedActivity;
import app.download.SearchTextWatcher;

public class ManageSearchHistory extends ThemedActivity implements View.OnClickListener {

    public ItemListAdapter adapter;
    /**
     * The list side is the view with id search_history_container and the search side is
     * search_queries_container; onClick always shows one and hides the other.
     */
    public RelativeLayout listContainer,searchContainer;
    public CustomEditText searchEditText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_search_history);
        // Back closes the search box first, as its clear button does; otherwise it leaves the screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (searchContainer.getVisibility() == View.VISIBLE) onClick(findViewById(R.id.clear_view));
                else finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.search_history_recycler_view);
        adapter = new ItemListAdapter(this,this,2);
        // Must come before setAdapter below, because RecyclerView.Adapter refuses a stable-id
        // change once it has observers.
        adapter.setHasStableIds(false);
        ImageButton search = findViewById(R.id.search_queries);
        ImageButton close = findViewById(R.id.close_view);
        ImageButton clear = findViewById(R.id.clear_view);
        listContainer = findViewById(R.id.search_history_container);
        searchContainer = findViewById(R.id.search_queries_container);
        searchEditText = findViewById(R.id.search_queries_edit_text);
        // Query edits go to this SearchTextWatcher; onClick never reads the typed text itself.
        searchEditText.addTextChangedListener(new SearchTextWatcher(this,5));
        search.setOnClickListener(this);
        clear.setOnClickListener(this);
        close.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.loadSearchHistory();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The branches test distinct ids, so their order does not matter, even though search is
        // checked here before clear.
        if (id == R.id.close_view){
            finish();
        }
        else if (id == R.id.search_queries){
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
        else if (id == R.id.clear_view){
            searchContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            // The full query history is reloaded before the text is emptied, so the list is
            // already restored when the change reaches the watcher.
            adapter.loadSearchHistory();
            Editable editable = searchEditText.getText();
            if (editable!=null) {
                editable.clear();
            }
        }
    }
}
