/*
 * Lists the ad host filters stored in the adHostsTBL table and lets the user search them and add
 * new ones. onCreate binds an AdHostAdapter to the RecyclerView and fills it through reloadHosts.
 * The search box then re-queries the table on each edit, and the toolbar buttons share one
 * FilterToolbarListener. showHostDialog is the HostDialog callback: it wires the add-host dialog
 * so that each edit shows the host parsed from the typed URL. crossFadeViews swaps two views with
 * a short fade.
 */
package talnoTro.gdm.activities;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

import app.gdm.core.BaseActivity;
import app.download.DownloadStore;
import app.gdm.core.FilterDeleteListener;
import app.gdm.core.FilterToolbarListener;
import app.gdm.core.HideViewAction;
import app.gdm.core.HostEditorActionListener;
import app.gdm.core.HostSubmitListener;
import app.gdm.core.dialog.HostDialog;

import talnoTro.gdm.classes.CustomEditText;
import talnoTro.gdm.classes.URLEditText;

import talnoTro.gdm.R;

import java.net.URL;

import util.StringChecks;

public class ManageFilters extends BaseActivity implements HostDialog.HostDialogListener {

    /**
     * Set in onCreate; the queries in this class go through the static DownloadStore.database, not
     * through this field.
     */
    public DownloadStore dbHelper;
    public AdHostAdapter hostAdapter;
    public ConstraintLayout parentLayout;
    /**
     * A host map is cleared only when its size is above this value, that is, when it is not empty.
     */
    public static final int initialValue=0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_filters);
        dbHelper = DownloadStore.getInstance(this);
        parentLayout = findViewById(R.id.parent);
        final RecyclerView actualRecyclerView = parentLayout.findViewById(R.id.searchEnginesRV);
        hostAdapter = new AdHostAdapter();
        // Rows are identified by position, not by id, so each notifyDataSetChanged rebinds every
        // visible row.
        hostAdapter.setHasStableIds(false);
        actualRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        actualRecyclerView.setAdapter(hostAdapter);

        // Fills the list with every stored host before the search box can narrow it.
        AdHostAdapter.reloadHosts(hostAdapter);

        final CustomEditText searchEditText = parentLayout.findViewById(R.id.searchSEET);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                final Editable e=searchEditText.getText();
                // Text in the box filters by substring: typing "trk" becomes the LIKE pattern
                // "%trk%" and matches a stored "cdn.trk.io". Clearing the box reloads every host.
                if(StringChecks.hasText(e)){
                    AdHostAdapter adapter = hostAdapter;
                    final String query = e.toString();
                    if (adapter.hosts.size() > initialValue)
                        adapter.hosts.clear();

                    // A new map keyed by adHostKeyId; if an id repeats, the last row read wins.
                    ArrayMap<Integer, String> hosts = new ArrayMap<>();
                    Cursor cursor = DownloadStore.database.query("adHostsTBL", new String[]{"adHostKeyId", "adHostURL"},
                            "adHostURL LIKE ?", new String[]{"%" + query + "%"}, null, null, null);
                    while (cursor.moveToNext()) {
                        try {
                            hosts.put(cursor.getInt(cursor.getColumnIndex("adHostKeyId")),
                                    cursor.getString(cursor.getColumnIndex("adHostURL")));
                        } catch (Exception ignored) {
                            // rows that cannot be read are skipped
                        }
                    }
                    cursor.close();
                    // The new map replaces the emptied one, and the notify call makes the
                    // RecyclerView rebind from it.
                    adapter.hosts = hosts;
                    adapter.notifyDataSetChanged();
                } else {
                    AdHostAdapter.reloadHosts(hostAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        FloatingActionButton fab = parentLayout.findViewById(R.id.fabAddFilter);
        ImageButton closeIB = parentLayout.findViewById(R.id.truncateETIB);
        ImageButton showMoreIb = parentLayout.findViewById(R.id.showMoreIB);

        // One listener serves the add, clear and more buttons; it is also given the search field
        // and the more button.
        FilterToolbarListener filterToolbarListener = new FilterToolbarListener(this, searchEditText, showMoreIb);
        fab.setOnClickListener(filterToolbarListener);
        closeIB.setOnClickListener(filterToolbarListener);
        showMoreIb.setOnClickListener(filterToolbarListener);
    }

    /**
     * Fades subUi in and mainUi out together, 175 ms each. subUi is made fully transparent before
     * it becomes visible so it does not flash at full opacity. HideViewAction runs on mainUi only
     * after its fade ends. Any exception is swallowed, and the views stay in whatever state they
     * had reached.
     */
    public final void crossFadeViews(final View subUi, final View mainUi){
        try {
            subUi.setAlpha(0f);
            subUi.setVisibility(View.VISIBLE);


            subUi.animate()
                    .alpha(1f)
                    .setDuration(175)
                    .start();

            mainUi.animate()
                    .alpha(0f)
                    .setDuration(175)
                    .withEndAction(new HideViewAction(mainUi))
                    .start();
        } catch (Exception e) {
            // animation failures are ignored
        }
    }

    /**
     * HostDialog calls this with its root view, which holds a URL entry part (hostGetterLL) and a
     * done part (doneLL). Both listeners get the same set of views, and the submit listener also
     * gets the dialog. The add, paste, URL field and close controls all share one
     * HostSubmitListener, while the keyboard's editor action goes to HostEditorActionListener. A
     * failure while wiring is swallowed, which leaves the dialog partly wired.
     */
    @Override
    public void showHostDialog(final View rootView, final HostDialog dialog) {
        try {
            final LinearLayout mainUi = rootView.findViewById(R.id.hostGetterLL);
            final LinearLayout subUi = rootView.findViewById(R.id.doneLL);

            MaterialButton addBtn = mainUi.findViewById(R.id.addBtn);
            TextView doneTV = subUi.findViewById(R.id.doneTVH);
            Button doneBtn = subUi.findViewById(R.id.closeButton);
            ImageButton pasteIB = mainUi.findViewById(R.id.pasteIB);
            final URLEditText urlEditText = mainUi.findViewById(R.id.seURLeT);
            final LinearLayout hostLL = mainUi.findViewById(R.id.hostLL);
            final MaterialTextView errorTV = mainUi.findViewById(R.id.errorTV);
            final MaterialTextView hostTV = hostLL.findViewById(R.id.hostTV);

            HostEditorActionListener editorActionListener = new HostEditorActionListener(this, hostLL, hostTV, doneTV, subUi, mainUi, errorTV, urlEditText);
            urlEditText.setOnEditorActionListener(editorActionListener);
            HostSubmitListener hostSubmitListener = new HostSubmitListener(this, hostLL, hostTV, doneTV, subUi, mainUi, errorTV, urlEditText, dialog);

            addBtn.setOnClickListener(hostSubmitListener);
            pasteIB.setOnClickListener(hostSubmitListener);
            urlEditText.setOnClickListener(hostSubmitListener);
            doneBtn.setOnClickListener(hostSubmitListener);

            TextWatcher textWatcher=new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Editable editable = urlEditText.getText();
                    if(StringChecks.hasText(editable)) {
                        final String enteredValue = editable.toString();
                        try {
                            URL url = new URL(enteredValue);
                            final String host = url.getHost();
                            if(StringChecks.hasText(host)) {
                                hostTV.setText(host);
                                hostLL.setVisibility(View.VISIBLE);
                            } else {
                                hostLL.setVisibility(View.GONE);
                            }
                        } catch (final Exception e) {
                            hostLL.setVisibility(View.GONE);
                        } finally {
                            // The add button shows for any non-empty text, whether it parses or
                            // not, because finally runs on both paths.
                            addBtn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An empty field hides the add button.
                        addBtn.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            urlEditText.addTextChangedListener(textWatcher);

            // getSystemService can return null, hence the check; the keyboard is closed using the
            // add button's window token.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm!=null)
                imm.hideSoftInputFromWindow(addBtn.getWindowToken(), 0);
        } catch (Exception e) {
            // dialog setup failures are ignored
        }
    }

    /**
     * Adapter over an ArrayMap from host id to URL. Positions index the map's internal order,
     * which for Integer keys is ascending key, so rows appear sorted by adHostKeyId.
     */
    public class AdHostAdapter extends RecyclerView.Adapter {
        public final DownloadStore db = DownloadStore.getInstance(ManageFilters.this);;
        public final LayoutInflater inflater = LayoutInflater.from(ManageFilters.this);
        public ArrayMap<Integer, String> hosts = new ArrayMap<>();
        public final Context context = ManageFilters.this;

        /**
         * Loads every row of adHostsTBL into a new map and swaps it in, like the search path but
         * with no WHERE clause. Rows that cannot be read are skipped, and a repeated id keeps its
         * last URL.
         */
        public static void reloadHosts(AdHostAdapter hostAdapter) {
            if(hostAdapter.hosts.size()>initialValue)
                hostAdapter.hosts.clear();

            ArrayMap<Integer, String> hosts = new ArrayMap<>();
            Cursor cursor = DownloadStore.database.query("adHostsTBL", new String[]{"adHostKeyId", "adHostURL"}, null, null, null, null,
                    null, null);
            while (cursor.moveToNext()) {
                try {
                    hosts.put(cursor.getInt(cursor.getColumnIndex("adHostKeyId")),
                            cursor.getString(cursor.getColumnIndex("adHostURL")));
                } catch (Exception ignored) {
                    // rows that cannot be read are skipped
                }
            }
            cursor.close();
            hostAdapter.hosts = hosts;
            hostAdapter.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return hosts.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((HostViewHolder) holder).url.setText(hosts.valueAt(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false: the RecyclerView adds the row itself, and parent only
            // supplies the layout params.
            View view = inflater.inflate(R.layout.filter_item_row, parent, false);
            return new HostViewHolder(view);
        }

        /**
         * Each row's delete button gets a FilterDeleteListener built with this holder.
         */
        public class HostViewHolder extends RecyclerView.ViewHolder {
            public final MaterialTextView url;
            public HostViewHolder(View itemView) {
                super(itemView);
                url = itemView.findViewById(R.id.seTitleTV);
                ImageButton deleteIB = itemView.findViewById(R.id.seDeleteIB);
                deleteIB.setOnClickListener(new FilterDeleteListener(this));
            }
        }
    }
}
