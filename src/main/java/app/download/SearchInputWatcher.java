/*
 * Text watcher with two behaviours chosen by mode; only onTextChanged does any work. In mode 0 the
 * first edit hides a visible view and resets the target button's label to the all-file-types
 * string. In any other mode it filters a search-engine list. It queries searchEnginesTBL for ids
 * whose title contains the typed text, replaces the adapter's id list and notifies it. When the
 * text is blank it reloads the full list instead.
 */
package app.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import text.StringFormats;
import util.StringChecks;

import talnoTro.gdm.R;
import talnoTro.gdm.classes.CustomEditText;

import java.util.ArrayList;

public final class SearchInputWatcher implements TextWatcher {

    public final TextView view;
    /**
     * Its type depends on mode: a MaterialButton for mode 0 and a TaskListAdapter2 otherwise. With
     * the wrong pairing the cast throws a ClassCastException.
     */
    public final Object target;
    public final int mode;

    public SearchInputWatcher(TextView view, Object target, int mode) {
        this.mode = mode;
        this.view = view;
        this.target = target;
    }

    private void logAfterEditStub(Editable editable) {
    }

    private void logEditableStub(Editable editable) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int mode = this.mode;
    }

    private void logBeforeTextStub(int start, int count, int after, CharSequence s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        int mode = this.mode;
    }

    private void logTextChangeStub(int start, int before, int count, CharSequence s) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.mode) {
            case 0 -> {
                TextView textView = this.view;
                // The visibility check makes the reset run once per edit session. Later keystrokes
                // do nothing until the view is shown again.
                if (textView.getVisibility() == View.VISIBLE) {

                    MaterialButton button = (MaterialButton) this.target;

                    button.setText(R.string.file_type_all);
                    textView.setVisibility(View.GONE);
                }
            }
            default -> {
                CustomEditText editText = (CustomEditText) this.view;
                Editable text = editText.getText();
                // Decides between filtering and a full reload. An input that hasText rejects takes
                // the reload branch.
                boolean hasQuery = StringChecks.hasText(text);
                TaskListAdapter2 searchEngine = (TaskListAdapter2) this.target;

                if (hasQuery) {

                    String query = text.toString();

                    // The adapter's own id list is changed in place, so the adapter sees the new
                    // contents. It is cleared first so results replace the old ones rather than
                    // append to them.
                    ArrayList<Integer> ids = searchEngine.ids;
                    if (!ids.isEmpty()) {
                        ids.clear();
                    }
                    DownloadStore database = (DownloadStore) searchEngine.host.store;
                    database.getClass();
                    ArrayList<Integer> resultIds = new ArrayList<>();
                    SQLiteDatabase readDb = DownloadStore.readDb;

                    String[] columns = {"sEId"};

                    // Wrapping the query in percent signs makes LIKE a substring match: typing goo
                    // gives %goo%. The text is a bound argument, but any % or _ the user types
                    // still acts as a wildcard.
                    String[] selectionArgs = {StringFormats.wrapWithWildcards("%", query, "%")};

                    // Orders matches by sEId descending, so the highest id comes first.
                    Cursor c = readDb.query("searchEnginesTBL", columns, "sEItemTitle LIKE ?", selectionArgs, null, null, "sEId DESC");
                    while (c.moveToNext()) {
                        int colIndex = c.getColumnIndexOrThrow("sEId");
                        int id = c.getInt(colIndex);
                        resultIds.add(id);
                    }
                    c.close();
                    // Ids are gathered in a separate list and appended only after the cursor is
                    // closed. The notify then redraws with the filtered set.
                    ids.addAll(resultIds);
                    searchEngine.notifyDataSetChanged();
                } else {
                    // Blank input restores the unfiltered list through the adapter's static
                    // reload.
                    TaskListAdapter2.reload(searchEngine);
                }
            }
        }
    }
}
