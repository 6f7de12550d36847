/*
 * Routes clicks from many views through one View.OnClickListener: the constructor stores a target
 * object and an integer kind, and onClick casts target to the type that kind expects and runs that
 * action. The actions open bookmarks and quick links in a browser tab, and open or select finished
 * and active downloads. Others show a failure dialog for a download, set the homepage, search
 * engine and theme, and close sheets and activities. Most row actions turn the holder's adapter
 * position into a store index through the adapter's id list, then read or write DownloadStore. A
 * target of the wrong type throws ClassCastException when clicked, and a kind with no case makes
 * the click do nothing.
 */
package app.ui.listeners;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.internal.ads.Cd;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import ads.client.AdCallbackHolder;



import ads.BookmarkEntry;
import ads.HistoryEntry;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.DownloadingService;
import talnoTro.gdm.activities.FileDetailsActivity;
import talnoTro.gdm.activities.MainActivity;
import talnoTro.gdm.activities.SecurityActivity;
import talnoTro.gdm.activities.StartupAndExitFeatures;


import java.util.ArrayList;

import app.download.BookmarkHolder;
import app.download.CardHolder;
import app.download.DownloadClickListener;
import app.download.DownloadItemViewHolder;
import app.download.DownloadStore;
import app.download.DownloadTaskAdapter;
import app.download.DownloadViewHolder;
import app.download.HistoryItemHolder;
import app.download.HistoryList;
import app.download.HistoryViewHolder;
import app.download.ItemListAdapter;
import app.download.QuickLinksAdapter;
import app.download.ReaderController;
import records.SettingsRecord;
import app.download.SearchEngineHolder;
import app.download.SelectableItemHolder;
import app.download.TabViewHolder;
import app.download.TaskListAdapter;
import app.download.ThemeAdapter;
import app.download.ThemeChoiceClickListener;
import app.download.VideoGestureController;

import app.download.ui.FileNameSheet;
import app.sheets.SecurityOptionsSheet;
import app.download.ui.ResetToDefaultsSheet;
import app.download.ui.SecurityMessageSheet;
import app.download.ui.SimpleDialogFragment;


import model.DownloadRequest;

import records.FileRecord;

import util.ResourceHelper;


import util.StringChecks;

/**
 * Shared click listener; {@code kind} selects which action is run on {@code target}.
 */
public final class ClickHandler implements View.OnClickListener {
    /**
     * Its runtime type must match what the case for kind casts it to, for example a CardHolder for
     * kind 3 or a SecurityActivity for kind 11.
     */
    public final Object target;
    /**
     * Selects the action in onClick; kinds 2 to 16 and 19 have cases, and any other value leaves
     * the click without effect.
     */
    public final int kind;

    /**
     * Both values are stored as given; nothing is checked until onClick casts target.
     */
    public ClickHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Each case ends in break, or in a rethrow in kind 9; every path of the theme case breaks,
        // so no case falls through into the next.
        switch (kind) {
            case 2: {
                // Bookmark shortcut row: the adapter's ids map the row position to a store index,
                // and that shortcut's o value is the string handed to the reader.
                BookmarkHolder h = (BookmarkHolder) target;
                ItemListAdapter a = h.adapter;
                try {
                    ArrayList linksList = a.ids;
                    // callback must be an AdCallbackHolder whose callbackTarget is a
                    // ReaderController; a wrong type throws ClassCastException, which the outer
                    // catch turns into the toast.
                    AdCallbackHolder w = (AdCallbackHolder) a.callback;
                    try {
                        int ind = (Integer) linksList.get(h.getAdapterPosition());
                        Cd entry = DownloadStore.getShortcut(ind);
                        ReaderController hs = (ReaderController) w.callbackTarget;
                        // With an item already selected, it is dismissed first and open is called
                        // with 6; otherwise open is called with 4 directly.
                        if (hs.selectedItem != null) {
                            hs.dismissActive();
                            ((ReaderController) w.callbackTarget).open(6, (String) entry.o);
                        } else {
                            hs.open(4, (String) entry.o);
                        }
                        // Reached only when open returns normally; any exception skips the loading
                        // dialog and shows the toast instead.
                        h.showLoadingDialog((ViewGroup) a.container);
                    } catch (Exception e) {
                        Toast.makeText(a.context, "Oops.. something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(a.context, "Oops.. something went wrong", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 3: {
                CardHolder h = (CardHolder) target;
                DownloadTaskAdapter a = h.adapter;
                // The position is read at click time, so the index taken from taskIds belongs to
                // the row currently bound to this holder.
                int pos = h.getAdapterPosition();
                Integer ind = (Integer) a.taskIds.get(pos);
                // In selection mode a click toggles the card's checked state and keeps selectedIds
                // in step with it, instead of opening the file.
                if (a.selectionMode) {
                    MaterialCardView card = h.card;
                    if (!card.isChecked()) {
                        card.setChecked(true);
                        a.selectedIds.add(ind);
                    } else {
                        card.setChecked(false);
                        // ind is an Integer, so this calls remove(Object) and drops that id value;
                        // an int would have removed by position instead.
                        a.selectedIds.remove(ind);
                    }
                    int c = a.selectedIds.size();
                    a.activity.setBadgeCount(c);
                    View cel = a.cancelButton;
                    View dele = a.deleteButton;
                    // Example: with 2 ids selected the delete button is hidden, with 1 it is
                    // shown, and with 0 selection mode ends and the main controls return, skipping
                    // the cancel-button change below.
                    if (c > 1) {
                        dele.setVisibility(View.INVISIBLE);
                    } else if (c < 1) {
                        a.selectionMode = false;
                        a.activity.showMainControls();
                        break;
                    } else {
                        dele.setVisibility(View.VISIBLE);
                    }
                    // The cancel button is hidden whenever at least one id is still selected.
                    cel.setVisibility(View.INVISIBLE);
                    break;
                }
                Context context = a.context;
                try {
                    // Outside selection mode the stored record supplies a tree URI and a file
                    // name, and the file is looked up by that name inside the tree.
                    FileRecord dItem = DownloadStore.getFileRecord(ind);
                    DocumentFile dir = DocumentFile.fromTreeUri(context, Uri.parse((String) dItem.directoryUri));
                    DocumentFile file = dir.findFile((String) dItem.fileName);
                    // A missing file gives the fileNotFound toast; an exception from parsing the
                    // URI, opening the tree or the lookup ends in the failed toast.
                    if (file != null) {
                        Uri uri = file.getUri();
                        try {
                            String mime = file.getType();
                            String t = null;
                            // A directory MIME type is treated like no type, so a folder reaches
                            // the noFileTypeFound toast rather than an intent.
                            if (!"vnd.android.document/directory".equals(mime)) {
                                t = mime;
                            }
                            if (StringChecks.hasText(t)) {
                                try {
                                    // Package archives are not sent to a viewer: a FileNameSheet
                                    // tagged apkFileInfoSheet is shown with the file name in its
                                    // arguments, and its own failures are ignored.
                                    if (!t.equals("application/vnd.android.package-archive")) {
                                        Intent in = new Intent(Intent.ACTION_VIEW);
                                        in.setDataAndType(uri, t);
                                        // The read grant lets the receiving app open this document
                                        // URI on behalf of this app.
                                        in.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // If no activity handles the type, startActivity throws
                                        // ActivityNotFoundException and the failed toast is shown.
                                        a.activity.startActivity(in);
                                    } else {
                                        try {
                                            FileNameSheet s = new FileNameSheet();
                                            Bundle bn = new Bundle();
                                            bn.putString("fileName", (String) dItem.fileName);
                                            s.setArguments(bn);
                                            s.show(a.activity.getSupportFragmentManager(), "apkFileInfoSheet");
                                        } catch (Exception e) {
                                        }
                                    }
                                } catch (Exception e) {
                                    h.showToast(R.string.failed);
                                }
                            } else {
                                h.showToast(R.string.noFileTypeFound);
                            }
                        } catch (Exception e) {
                            h.showToast(R.string.failed);
                        }
                    } else {
                        h.showToast(R.string.fileNotFound);
                    }
                } catch (Exception e) {
                    h.showToast(R.string.failed);
                }
                break;
            }
            case 4: {
                FileDetailsActivity a = (FileDetailsActivity) target;
                a.finish();
                break;
            }
            case 5: {
                HistoryItemHolder h = (HistoryItemHolder) target;
                // The history adapter opens the entry at the clicked position itself.
                h.adapter.openItem(h.getAdapterPosition());
                break;
            }
            case 6: {
                SelectableItemHolder h = (SelectableItemHolder) target;
                ItemListAdapter a = h.owner;
                ArrayList list = a.ids;
                // The row position maps through ids to a bookmark; its URL becomes the homepage
                // and a toast names its title.
                int ind = (Integer) list.get(h.getAdapterPosition());
                BookmarkEntry entry = DownloadStore.getBookmark(ind);
                String l = entry.url;
                DownloadStore.setHomepage(l);
                String s = entry.title + " is your homepage from now";
                Toast.makeText(a.context, s, Toast.LENGTH_SHORT).show();
                // Every row is rebound because the homepage in the store has just changed.
                a.notifyDataSetChanged();
                break;
            }
            case 7: {
                DownloadItemViewHolder h = (DownloadItemViewHolder) target;
                QuickLinksAdapter a = h.adapter;
                try {
                    ArrayList lst = a.items;
                    TabViewHolder we = a.longClickListener;
                    try {
                        // Quick link row: any failure here, from the position lookup to the
                        // listener call, is swallowed without feedback.
                        int ind = (Integer) lst.get(h.getAdapterPosition());
                        SettingsRecord entry = DownloadStore.getQuickLink(ind);
                        // document.open followed by document.close replaces the shown page with an
                        // empty document before the new URL is loaded.
                        we.webView.evaluateJavascript("javascript:document.open();document.close();", null);
                        // Before loading, the coordinator layout is hidden, the web container
                        // shown, isReloading cleared and hasLoadError set on the tab.
                        we.coordinatorLayout.setVisibility(View.INVISIBLE);
                        we.isReloading = false;
                        we.webContainer.setVisibility(View.VISIBLE);
                        we.hasLoadError = true;
                        we.webView.loadUrl((String) entry.pendingQueue);
                        // Progress is shown only when the tab is not already marked as loading.
                        if (!we.isLoading) we.showProgress();
                        // The click listener is told which URL was opened and in which tab.
                        a.clickListener.onUrlOpened((String) entry.pendingQueue, we);
                    } catch (Exception e) { }
                } catch (Exception e) { }
                break;
            }
            case 8: {
                DownloadViewHolder h = (DownloadViewHolder) target;
                int pos = h.getAdapterPosition();
                TaskListAdapter a = h.adapter;
                Integer ind = (Integer) a.taskIds.get(pos);
                // Selection mode splits checked ids into two lists by stored status: 1, 2 and 6 go
                // to selectedIds, every other status goes to pendingIds and has the notification
                // with the same id cancelled.
                if (a.selectionMode) {
                    MaterialCardView card = h.card;
                    View paus, resume;
                    if (!card.isChecked()) {
                        card.setChecked(true);
                        int s = DownloadStore.getStatus(ind);
                        if (s != 2 && s != 1 && s != 6) {
                            a.pendingIds.add(ind);
                            try {
                                NotificationManager nLMr = (NotificationManager) a.context.getSystemService(Context.NOTIFICATION_SERVICE);
                                // The notification id equals the download index; a null service or
                                // an exception just skips the cancel.
                                if (nLMr != null) nLMr.cancel(ind);
                            } catch (Exception e) { }
                        } else {
                            a.selectedIds.add(ind);
                        }
                    } else {
                        card.setChecked(false);
                        ArrayList sel = a.selectedIds;
                        // Unchecking removes the boxed id from whichever list holds it, checking
                        // selectedIds first; remove(Object) is used because ind is an Integer.
                        if (sel.contains(ind)) sel.remove(ind);
                        else {
                            ArrayList pend = a.pendingIds;
                            if (pend.contains(ind)) pend.remove(ind);
                        }
                    }
                    // Example: one id in each list gives c = 2 and hides pause; c = 0 leaves
                    // selection mode and returns before the resume button is touched.
                    int c = a.selectedIds.size() + a.pendingIds.size();
                    a.activity.setBadgeCount(c);
                    paus = a.pauseButton;
                    resume = a.resumeButton;
                    if (c > 1) {
                        paus.setVisibility(View.INVISIBLE);
                    } else {
                        if (c < 1) {
                            a.selectionMode = false;
                            a.activity.showMainControls();
                            break;
                        }
                        // With exactly one id checked, that id becomes pendingType, taken from
                        // selectedIds when it is non-empty, and pendingPosition is its row in
                        // taskIds.
                        if (a.selectedIds.size() > 0) a.pendingType = (Integer) a.selectedIds.get(0);
                        else a.pendingType = (Integer) a.pendingIds.get(0);
                        a.pendingPosition = a.taskIds.indexOf(a.pendingType);
                        paus.setVisibility(View.VISIBLE);
                        // Resume stays visible only when the store's resume state for that id is
                        // non-zero; otherwise, as with two or more ids, it is hidden below.
                        if (DownloadStore.getResumeState(a.pendingType) != 0) {
                            resume.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    resume.setVisibility(View.INVISIBLE);
                    break;
                }
                // Outside selection mode the download's status chooses the action; statuses other
                // than 1 to 6 do nothing.
                DownloadRequest dReq = DownloadStore.getDownload(ind);
                ImageButton dRbut = h.menuButton;
                Context context = a.context;
                switch (dReq.status) {
                    // Statuses 1, 2, 3 and 6 ask DownloadingService to pause this id through the
                    // dStatus and dId extras, then give the row button its pause background.
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                        Intent intent1 = new Intent(context, DownloadingService.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("dStatus", "Pause");
                        bundle1.putInt("dId", dReq.id);
                        intent1.putExtras(bundle1);
                        context.startService(intent1);
                        dRbut.setBackgroundResource(R.drawable.download_pause_button_background);
                        break;
                    // Status 4 is stored as 1 with the Queued text before the service is started
                    // with ResumeFromRv, and the row is then rebound.
                    case 4: {
                        dRbut.setBackgroundResource(R.drawable.download_start_button_background);
                        int id = dReq.id;
                        DownloadStore.updateStatus(id, 1, "Queued", "-");
                        Intent intent2 = new Intent(context, DownloadingService.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("dStatus", "ResumeFromRv");
                        bundle2.putInt("dId", dReq.id);
                        intent2.putExtras(bundle2);
                        // From API 26 the service is started through startForegroundService, as
                        // background apps there may not start plain services.
                        if (Build.VERSION.SDK_INT >= 26) {
                            ContextCompat.startForegroundService(context, intent2);
                        } else {
                            context.startService(intent2);
                        }
                        a.notifyItemChanged(pos);
                        break;
                    }
                    // Status 5 builds a dialog from download_failure_information that explains the
                    // stored errorType and offers retry, change-and-try, skip and cancel buttons.
                    case 5:
                        dRbut.setBackgroundResource(R.drawable.download_cancel_button_background);
                        int id = dReq.id;
                        MaterialAlertDialogBuilder a2 = new MaterialAlertDialogBuilder(context);
                        ConstraintLayout adsc = a.rootLayout;
                        LayoutInflater from = a.inflater;
                        View inflate = from.inflate(R.layout.download_failure_information, adsc, false);
                        a2.setView(inflate);
                        AlertDialog a3 = a2.create();
                        TextView satausgd = inflate.findViewById(R.id.fileName);
                        TextView satausia = inflate.findViewById(R.id.messageText);
                        TextView satausia1 = inflate.findViewById(R.id.exceptionName);
                        MaterialButton mbR = inflate.findViewById(R.id.retryButton);
                        MaterialButton mbCh = inflate.findViewById(R.id.changeAndtryButton);
                        MaterialButton mbSk = inflate.findViewById(R.id.skipButton);
                        MaterialButton buttonResume = inflate.findViewById(R.id.cancelButton);
                        DownloadRequest reqF = DownloadStore.getDownload(id);
                        satausgd.setText(reqF.fileName);
                        String str = reqF.errorType;
                        // An errorType not listed keeps the layout's own texts and button
                        // visibility.
                        switch (str) {
                            case "OutOfSpaceException":
                                satausia.setText(R.string.outOfSpace);
                                satausia1.setText(R.string.outOfSpaceHint);
                                mbR.setVisibility(View.GONE);
                                mbCh.setVisibility(View.GONE);
                                mbSk.setVisibility(View.VISIBLE);
                                break;
                            case "UnknownError":
                                satausia.setText(R.string.illegal2);
                                satausia1.setText(R.string.clickMoreInfo);
                                mbR.setVisibility(View.VISIBLE);
                                mbCh.setVisibility(View.GONE);
                                mbSk.setVisibility(View.VISIBLE);
                                break;
                            case "DirectoryNotFoundException":
                                satausia.setText(R.string.storagePermissionDenied);
                                satausia1.setVisibility(View.GONE);
                                mbR.setVisibility(View.GONE);
                                mbCh.setVisibility(View.GONE);
                                mbSk.setVisibility(View.VISIBLE);
                                break;
                            case "ConnectionTimedOutException":
                                satausia.setText(R.string.networkProblem);
                                satausia1.setText(R.string.clickMoreInfo);
                                mbR.setVisibility(View.VISIBLE);
                                mbCh.setVisibility(View.GONE);
                                mbSk.setVisibility(View.VISIBLE);
                                break;
                            case "SeveralRetriesException":
                                satausia.setText(R.string.seversalRetries);
                                satausia1.setText(R.string.clickMoreInfo);
                                mbR.setVisibility(View.VISIBLE);
                                mbCh.setVisibility(View.GONE);
                                mbSk.setVisibility(View.VISIBLE);
                                break;
                            case "MalformedURLException":
                                satausia.setText(R.string.malformed);
                                satausia1.setText(R.string.clickMoreInfo);
                                mbR.setVisibility(View.VISIBLE);
                                mbCh.setVisibility(View.GONE);
                                mbSk.setVisibility(View.VISIBLE);
                                break;
                            // Both pause-resume failures show only the change-and-try button,
                            // hiding retry and skip.
                            case "PauseResumeNotSupportedException":
                            case "NetworkInterruptedAndPRNOException":
                                satausia.setText(R.string.prnoFail);
                                satausia1.setText(R.string.clickMoreInfo);
                                mbR.setVisibility(View.GONE);
                                mbCh.setVisibility(View.VISIBLE);
                                mbSk.setVisibility(View.GONE);
                                break;
                            case "ServerTemporarilyUnavailable":
                                satausia.setText(R.string.serverNotFound);
                                satausia1.setText(R.string.clickMoreInfo);
                                mbR.setVisibility(View.VISIBLE);
                                mbCh.setVisibility(View.GONE);
                                mbSk.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                        // One DownloadClickListener serves all four buttons and receives the
                        // dialog, id, row position, request and row button.
                        DownloadClickListener listerner = new DownloadClickListener(a, a3, id, pos, reqF, dRbut);
                        mbR.setOnClickListener(listerner);
                        mbCh.setOnClickListener(listerner);
                        mbSk.setOnClickListener(listerner);
                        buttonResume.setOnClickListener(listerner);
                        a3.show();
                        break;
                }
                break;
            }
            case 9: {
                SearchEngineHolder h = (SearchEngineHolder) target;
                HistoryList a = h.adapter;
                Context context = a.context;
                TabViewHolder tab = (TabViewHolder) a.tab;
                ImageView hip = (ImageView) a.icon;
                // The previous default is cleared in the store before the clicked engine's URL and
                // index are saved as the new default.
                DownloadStore.clearDefaultSearchEngine();
                int ind = (Integer) a.ids.get(h.getAdapterPosition());
                HistoryEntry entry = DownloadStore.getSearchEngine(ind);
                String url = (String) entry.url;
                DownloadStore.setSearchEngineUrl(url);
                DownloadStore.setSearchEngineId(ind);
                a.notifyDataSetChanged();
                ReaderController l = (ReaderController) a.home;
                // The home ReaderController's searchUrl is updated in place as well as the stored
                // setting.
                l.searchUrl = url;
                // Falls back to the generic icon when the engine has no own drawable
                int ic = R.drawable.ic_search_engines;
                try {
                    try {
                        int anInt = (Integer) entry.type;
                        // Only engines of type 1 look up a drawable named after their lowercased
                        // name in this package; others keep the generic icon.
                        if (anInt == 1) {
                            String string = (String) entry.name;
                            ic = ResourceHelper.getIdentifier(context, string.toLowerCase(), "drawable", context.getPackageName());
                        }
                        // The chosen icon goes to the home controller, to the icon view when
                        // present, and to the tab's clear button when the tab's isReloading flag
                        // is set.
                        l.iconRes = ic;
                        if (hip != null) {
                            // Setting 0 first drops the current drawable before ic is applied.
                            hip.setImageResource(0);
                            hip.setImageResource(ic);
                        }
                        if (tab.isReloading) {
                            ImageView imageView4 = tab.clearButton;
                            imageView4.setImageResource(0);
                            imageView4.setImageResource(ic);
                        }
                    } catch (Exception e) {
                        // If the cast, the lookup or an update throws, the same updates run with
                        // ic as it then stands, which is the generic icon unless the lookup had
                        // already returned.
                        l.iconRes = ic;
                        if (hip != null) {
                            hip.setImageResource(0);
                            hip.setImageResource(ic);
                        }
                        if (tab.isReloading) {
                            ImageView imageView5 = tab.clearButton;
                            imageView5.setImageResource(0);
                            imageView5.setImageResource(ic);
                        }
                    }
                } catch (Throwable th) {
                    // An error escaping the inner handler still gets the icon views updated before
                    // it is rethrown; iconRes is not set on this path.
                    if (hip != null) {
                        hip.setImageResource(0);
                        hip.setImageResource(ic);
                    }
                    if (tab.isReloading) {
                        ImageView imageView6 = tab.clearButton;
                        imageView6.setImageResource(0);
                        imageView6.setImageResource(ic);
                    }
                    throw th;
                }
                break;
            }
            // Kinds 10, 12, 16 and 19 only dismiss their sheet, and kinds 4 and 13 only finish
            // their activity.
            case 10: ((SecurityOptionsSheet) target).dismiss(); break;
            case 11: {
                SecurityActivity a = (SecurityActivity) target;
                // The clicked control is told apart by view id: the reset button opens the reset
                // sheet, the info button a dialog, and go_back closes the activity; other ids do
                // nothing.
                int id = view.getId();
                if (id == R.id.reset_security_btn) {
                    try {
                        SecurityOptionsSheet a2 = new SecurityOptionsSheet();
                        a2.show(a.getSupportFragmentManager(), "resetSiteSettingsSheet");
                    } catch (Exception e) { }
                } else if (id == R.id.secure_options_info) {
                    try {
                        SimpleDialogFragment s = new SimpleDialogFragment();
                        s.show(a.getSupportFragmentManager(), "cookieSheet");
                    } catch (Exception e) { }
                } else if (id == R.id.go_back) {
                    a.finish();
                }
                break;
            }
            case 12:
                ((ResetToDefaultsSheet) target).dismiss();
                break;
            case 13:
                ((StartupAndExitFeatures) target).finish();
                break;
            case 14: {
                HistoryViewHolder h = (HistoryViewHolder) target;
                ThemeAdapter a = h.parent;
                // The theme chooser closes first, then the clicked theme and this adapter's
                // dialogId are saved as theme and theme mode.
                a.settingsHolder.dismiss();
                int ind = (Integer) a.themeIds.get(h.getAdapterPosition());
                int themeF = a.dialogId;
                DownloadStore.setThemeMode(themeF);
                DownloadStore.setTheme(ind);
                // themeChanged is set on the activity before either recreate below can run.
                a.activity.themeChanged = true;
                CoordinatorLayout coordinator = a.coordinator;
                Context context = a.context;
                LayoutInflater from = a.activity.getLayoutInflater();
                // Mode 1 asks for a font style through change_font_style with choices 2 and 3
                // unless the font style is already 1, in which case night mode is forced; any
                // other mode asks through change_font_style_dark with choices 0 and 1 only when
                // the font style is 1, else forces day mode.
                if (themeF == 1) {
                    if (DownloadStore.getFontStyle() != 1) {
                        try {
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                            View view1 = from.inflate(R.layout.change_font_style, coordinator, false);
                            builder.setView(view1);
                            AlertDialog dialog = builder.create();
                            View viewl = view1.findViewById(R.id.choiceDark);
                            View viewd = view1.findViewById(R.id.choiceLight);
                            viewl.setOnClickListener(new ThemeChoiceClickListener(h, dialog, 2));
                            viewd.setOnClickListener(new ThemeChoiceClickListener(h, dialog, 3));
                            // Back and outside touches cannot close the dialog, so one of the two
                            // choices must be picked.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        } catch (Exception e) { }
                        break;
                    }
                    // 2 is MODE_NIGHT_YES, and recreate applies it to this activity straight away.
                    AppCompatDelegate.setDefaultNightMode(2);
                    a.activity.recreate();
                    break;
                } else {
                    if (DownloadStore.getFontStyle() == 1) {
                        try {
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                            View view1 = from.inflate(R.layout.change_font_style_dark, coordinator, false);
                            builder.setView(view1);
                            AlertDialog dialog = builder.create();
                            View viewl = view1.findViewById(R.id.choiceDark);
                            View viewd = view1.findViewById(R.id.choiceLight);
                            viewl.setOnClickListener(new ThemeChoiceClickListener(h, dialog, 0));
                            viewd.setOnClickListener(new ThemeChoiceClickListener(h, dialog, 1));
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        } catch (Exception e) { }
                        break;
                    }
                    // 1 is MODE_NIGHT_NO, applied at once by recreating the activity.
                    AppCompatDelegate.setDefaultNightMode(1);
                    a.activity.recreate();
                    break;
                }
            }
            case 15: {
                VideoGestureController cont = (VideoGestureController) target;
                try {
                    // A failure to enter picture-in-picture is ignored, while finally still
                    // schedules the overlays to fade on every path.
                    cont.enterPictureInPicture();
                } catch (Exception e) { } finally {
                    cont.fadeOutOverlaysDelayed();
                }
                break;
            }
            case 16:
                ((FileNameSheet) target).dismiss();
                break;
            case 19:
                ((SecurityMessageSheet) target).dismiss();
                break;
        }
    }
}
