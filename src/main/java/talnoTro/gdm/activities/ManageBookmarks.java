/*
 * Shows the bookmark list in a RecyclerView and lets the user swap it for a search box. onCreate
 * wires the views, the back handler and the adapter, then loads the bookmarks, while onClick
 * routes the three buttons by view id. The search button hides the list and opens the search box
 * with the keyboard. The clear button, or back while searching, reverses that, reloads the
 * bookmarks and empties the query. The close button, or back outside search, finishes the
 * activity.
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

public class ManageBookmarks extends ThemedActivity implements View.OnClickListener {

    public ItemListAdapter adapter;
    /**
     * Each onClick branch that touches these shows one and hides the other, and the back handler
     * reads searchContainer's visibility to choose between clearing the search and finishing.
     */
    public RelativeLayout listContainer,searchContainer;
    public CustomEditText searchEditText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bookmarks);
        // Back closes the search box first, as its clear button does; otherwise it leaves the screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (searchContainer.getVisibility() == View.VISIBLE) onClick(findViewById(R.id.clear_view));
                else finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new ItemListAdapter(this,this,0);
        // Must come before setAdapter below, because RecyclerView.Adapter refuses a stable-id
        // change once it has observers.
        adapter.setHasStableIds(false);
        ImageButton search = findViewById(R.id.search);
        ImageButton close = findViewById(R.id.close_view);
        ImageButton clear = findViewById(R.id.clear_view);
        listContainer = findViewById(R.id.list_container);
        searchContainer = findViewById(R.id.search_view_container);
        searchEditText = findViewById(R.id.edit_text);
        // Query edits go to this SearchTextWatcher; onClick never reads the typed text itself.
        searchEditText.addTextChangedListener(new SearchTextWatcher(this,2));
        search.setOnClickListener(this);
        clear.setOnClickListener(this);
        close.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // First fill of the list; the clear branch of onClick calls the same loader to put the
        // full list back.
        adapter.loadBookmarks();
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
            // The full bookmark list is reloaded before the query is emptied, so the list is
            // already restored when the text change reaches the watcher.
            adapter.loadBookmarks();
            Editable editable = searchEditText.getText();
            if (editable!=null) {
                editable.clear();
            }
        }
        else if (id == R.id.search){
            searchContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
            searchEditText.requestFocus();
            // Any failure to get the input service or show the keyboard is swallowed, so search
            // mode still opens and the user can tap the field; SHOW_IMPLICIT is only a request the
            // system may decline.
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm!=null)
                    imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
            } catch (Exception ignored) {}
        }
    }
}
