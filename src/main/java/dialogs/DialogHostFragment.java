package dialogs;

import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.download.DownloadStore;
import app.download.HistoryList;
import talnoTro.gdm.classes.CustomEditText;

/**
 * The parts of the browser's history dialog that its listeners share: the host activity, the
 * store, the reader, the history list and the search field.
 */
public final class DialogHostFragment {
    /**
     * There is no constructor, so whoever builds this must fill the fields before any listener
     * reads them.
     */
    public AppCompatActivity activity;
    public DownloadStore store;
    /**
     * Untyped, so each listener casts it to the type it needs.
     */
    public Object controller;
    public HistoryList adapter;
    public CustomEditText searchInput;
    public LinearLayout layoutContainer;
}
