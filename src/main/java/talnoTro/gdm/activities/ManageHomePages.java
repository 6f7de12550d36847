/*
 * Shows the saved home pages in a RecyclerView and lets the user swap it for a search box.
 * onCreate wires the views, the back handler and an ItemListAdapter, then loads the home pages,
 * while onClick routes the three buttons by view id. The search button hides the list and opens
 * the search box with the keyboard. The clear button, or back while searching, restores the list,
 * reloads the home pages and empties the query. The close button, or back outside search, finishes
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

public class ManageHomePages extends ThemedActivity implements View.OnClickListener {

    public ItemListAdapter adapter;
    /**
     * Each onClick branch that touches these shows one and hides the other; the back handler
     * checks searchContainer to decide whether back clears the search or leaves.
     */
    public RelativeLayout listContainer,searchContainer;
    public CustomEditText searchEditText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_homepage);
        // Back closes the search box first, as its clear button does; otherwise it leaves the screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (searchContainer.getVisibility() == View.VISIBLE) onClick(findViewById(R.id.clear_view));
                else finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.homepages_recycler_view);
        // Shares ItemListAdapter with the bookmark and search-history screens; only the third
        // argument and the loader called below differ.
        adapter = new ItemListAdapter(this,this,1);
        // Must come before setAdapter below, because RecyclerView.Adapter refuses a stable-id
        // change once it has observers.
        adapter.setHasStableIds(false);
        ImageButton search = findViewById(R.id.search_homepages);
        ImageButton close = findViewById(R.id.close_view);
        ImageButton clear = findViewById(R.id.clear_view);
        listContainer = findViewById(R.id.homepages_list_container);
        searchContainer = findViewById(R.id.search_homepages_container);
        searchEditText = findViewById(R.id.search_homepages_edit_text);
        // Query edits go to this SearchTextWatcher; onClick never reads the typed text itself.
        searchEditText.addTextChangedListener(new SearchTextWatcher(this,4));
        search.setOnClickListener(this);
        clear.setOnClickListener(this);
        close.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.loadHomePages();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_view){
            finish();
        }
        else if (id == R.id.clear_view){
            searchContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            // The full home page list is reloaded before the query is emptied, so the list is
            // already restored when the text change reaches the watcher.
            adapter.loadHomePages();
            Editable editable = searchEditText.getText();
            if (editable!=null) {
                editable.clear();
            }
        }
        else if (id == R.id.search_homepages){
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
    }
}
