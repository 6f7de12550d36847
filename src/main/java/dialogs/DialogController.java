package dialogs;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.journeyapps.barcodescanner.ScanOptions;

import app.download.ActionClickListener2;
import app.download.DialogDismissListener;
import app.download.DownloadStore;
import app.download.EditorActionListener;
import app.download.InputBarClickListener;
import app.download.ReaderController;
import app.download.SearchHistoryAdapter;
import app.download.TabViewHolder;
import app.download.UrlInputWatcher;
import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;
import talnoTro.gdm.classes.CustomEditText;
import util.StringChecks;

/**
 * The URL bar of a tab: focusing it opens the search screen, where a URL or words are typed with
 * suggestions from search history and the suggestion service, or taken from the clipboard, and
 * opened in the tab.
 */
public class DialogController {
    public final TabViewHolder tab;
    public final Context context;
    public final MainActivity activity;
    public final CoordinatorLayout layout;
    public final ReaderController reader;
    public final DownloadStore store;
    /**
     * Bound to the main looper, so posted runnables touch views on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final RequestQueue networkQueue;
    public Runnable pendingRunnable;
    public Dialog dialog;

    public DialogController(TabViewHolder tab, Context context, MainActivity activity, ViewGroup layout,
                            ReaderController reader, DownloadStore store) {
        this.tab = tab;
        this.context = context;
        this.activity = activity;
        this.layout = (CoordinatorLayout) layout;
        this.reader = reader;
        this.store = store;
        // One request queue per controller, made when the controller is built.
        this.networkQueue = Volley.newRequestQueue(context);
    }

    /** Opens the search screen with the text (the tab's URL, or nothing) ready to edit. */
    public void setUrlText(String text) {
        // A new dialog on each call. this.dialog is replaced below, and an earlier dialog is not
        // dismissed here.
        Dialog dialog = new Dialog(activity, R.style.Theme_FullScreenDialog);
        View view = reader.inflater.inflate(R.layout.search_input_dialog, layout, false);
        dialog.setContentView(view);
        CustomEditText input = view.findViewById(R.id.searchInput);
        ImageButton clearButton = view.findViewById(R.id.clear_input_field);
        ImageButton pasteButton = view.findViewById(R.id.add_content);
        ImageButton backButton = view.findViewById(R.id.searchBack);
        ImageView engineIcon = view.findViewById(R.id.open_btn);
        ConstraintLayout clipboardLayout = view.findViewById(R.id.clipboardLayout);
        TextView clipboardText = view.findViewById(R.id.clipboardText);
        RecyclerView suggestions = view.findViewById(R.id.suggestionsList);
        engineIcon.setImageResource(reader.iconRes);
        // The adapter and the watcher name the two buttons the other way round: the button shown
        // while there is text is the clear button.
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(input, dialog, clipboardLayout, pasteButton,
                clearButton, store, tab, reader);
        suggestions.setLayoutManager(new LinearLayoutManager(context));
        suggestions.setAdapter(adapter);
        InputBarClickListener clicks = new InputBarClickListener(this, engineIcon, input, clearButton, pasteButton,
                clipboardText, clipboardLayout);
        clearButton.setOnClickListener(clicks);
        pasteButton.setOnClickListener(clicks);
        engineIcon.setOnClickListener(clicks);
        view.findViewById(R.id.open_input).setOnClickListener(clicks);
        view.findViewById(R.id.supportedSites).setOnClickListener(clicks);
        view.findViewById(R.id.voiceSearch).setOnClickListener(v -> startVoiceSearch());
        view.findViewById(R.id.scanQrCode).setOnClickListener(v -> {
            // The search screen is closed before the scanner opens.
            dialog.dismiss();
            activity.scanner.launch(new ScanOptions());
        });
        backButton.setOnClickListener(v -> dialog.dismiss());
        UrlInputWatcher watcher = new UrlInputWatcher(this, input, pasteButton, clearButton, clipboardLayout,
                adapter, clipboardText);
        input.addTextChangedListener(watcher);
        input.setOnEditorActionListener(new EditorActionListener(this, input));
        dialog.setOnDismissListener(new DialogDismissListener(this, input, watcher));
        // The text is set after the watcher is added, so the watcher sees the starting text and
        // sets the buttons and suggestions to match.
        input.setText(text);
        // Selecting all means the first key typed replaces the current URL.
        input.selectAll();
        input.requestFocus();
        Window window = dialog.getWindow();
        // getWindow can return null. When it does not, the keyboard is asked to show with the
        // screen.
        if (window != null) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Assigned before show. startVoiceSearch and submitInput close the screen through this
        // field.
        this.dialog = dialog;
        dialog.show();
    }

    /**
     * The search screen's microphone button: with the microphone allowed the recogniser starts
     * (ActivityResultHandler kind 1 opens what was said); without it a dialog asks for it, whose
     * allow button (ActionClickListener2 kind 2) has MainActivity start the recogniser once allowed.
     */
    public void startVoiceSearch() {
        // dialog is set by setUrlText. If this is called before any search screen was opened, it
        // throws.
        dialog.dismiss();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            activity.startSpeechInput();
            return;
        }
        View view = reader.inflater.inflate(R.layout.dialog_mic_permission, layout, false);
        ((TextView) view.findViewById(R.id.dialogMessage1)).setText(R.string.voice_search_permission);
        AlertDialog permissionDialog = new AlertDialog.Builder(activity).setView(view).create();
        view.findViewById(R.id.dialogButtonPositive).setOnClickListener(new ActionClickListener2(this, 2, permissionDialog));
        view.findViewById(R.id.dialogButtonNegative).setOnClickListener(v -> permissionDialog.dismiss());
        permissionDialog.show();
    }

    public void n(String text) {
        setUrlText(text);
    }

    /**
     * Opens what was typed or picked in the tab: a URL as it is, other text as a search with the
     * chosen engine, which is also kept in search history while the site settings allow it.
     */
    public void submitInput(String text, Object selected) {
        String query = text.trim();
        // Empty or blank text does nothing, and the search screen stays open.
        if (!StringChecks.hasText(query)) return;
        if (dialog != null) dialog.dismiss();
        // Only text that is not a URL goes to search history, and only when pendingData is the
        // Integer 1.
        if (!reader.isUrl(query) && (Integer) DownloadStore.getSiteSettings().pendingData == 1) DownloadStore.addSearchQuery(query);
        reader.loadPage(query, tab);
    }

    /** The search engine chooser: the chosen engine searches from now on. */
    public void showMenu(ImageView icon, View anchor) {
        PopupMenu menu = new PopupMenu(context, anchor);
        final java.util.ArrayList<Integer> ids = DownloadStore.getSearchEngineIds();
        // Each item's id is its position in ids, and the click handler maps it back through ids.
        for (int i = 0; i < ids.size(); i++) {
            menu.getMenu().add(0, i, i, (String) DownloadStore.getSearchEngine(ids.get(i)).name);
        }
        menu.setOnMenuItemClickListener(item -> {
            int id = ids.get(item.getItemId());
            String url = (String) DownloadStore.getSearchEngine(id).url;
            // Clearing the old default comes first. Setting reader.searchUrl makes the open tab
            // use the new engine without a reload.
            DownloadStore.clearDefaultSearchEngine();
            DownloadStore.setSearchEngineUrl(url);
            DownloadStore.setSearchEngineId(id);
            reader.searchUrl = url;
            return true;
        });
        menu.show();
    }

    public void showPopup(ImageView icon, View anchor) {
        showMenu(icon, anchor);
    }

    public void showSupportedSites() {
        new AlertDialog.Builder(activity).setTitle(R.string.supported_sites)
                .setMessage(R.string.supported_sites_text).setPositiveButton(android.R.string.ok, null).show();
    }

    /** The refresh button: stops a page that is loading, else loads the page again. */
    public void handleNavigation() {
        // Only a tab with a URL is reloaded, so pressing this on an empty tab does nothing.
        if (tab.isLoading) {
            tab.webView.stopLoading();
            tab.hideProgress();
        } else if (StringChecks.hasText(tab.currentUrl)) {
            // Progress is shown before the reload starts, so the bar is already up when the page
            // client sees the new start.
            tab.showProgress();
            tab.webView.reload();
        }
    }
}
