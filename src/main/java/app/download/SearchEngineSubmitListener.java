/*
 * Editor-action listener for the same add-search-engine dialog. It follows the add button's path:
 * check the title, then the URL, and insert a row into searchEnginesTBL with both flags 0 only
 * when the URL is new. It then reloads the adapter and dismisses the dialog. Every path returns
 * true, so each editor action is reported as handled.
 */
package app.download;

import android.content.ContentValues;
import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textview.MaterialTextView;

import androidx.appcompat.app.AlertDialog;

import sheet.BottomSheetController;
import talnoTro.gdm.classes.URLEditText;
import util.StringChecks;

public final class SearchEngineSubmitListener implements TextView.OnEditorActionListener {
    public final BottomSheetController holder;
    public final URLEditText titleInput;
    public final URLEditText urlInput;
    public final TaskListAdapter2 adapter;
    public final AlertDialog dialog;
    public final MaterialTextView errorView;
    public SearchEngineSubmitListener(BottomSheetController holder, URLEditText titleInput, URLEditText urlInput, TaskListAdapter2 adapter, AlertDialog dialog, MaterialTextView errorView){
        this.holder = holder;
        this.titleInput = titleInput;
        this.urlInput = urlInput;
        this.adapter = adapter;
        this.dialog = dialog;
        this.errorView = errorView;
    }
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        var title = titleInput;
        var url = urlInput;
        var seAdapter = adapter;
        var layout = dialog;
        // Kept as holder.store and cast to DownloadStore below for the duplicate check.
        var db = holder.store;
        var context = holder.context;
        // Only action id 6 is acted on; any other action skips to the final return true and
        // changes nothing.
        if(actionId == 6){
            try {
                final Editable titleTxt = title.getText();
                if (!StringChecks.hasText(titleTxt)) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(2131755214);
                    title.requestFocus();
                    // Returning here keeps the dialog open so the empty title can be filled in.
                    return true;
                }
                else if (!StringChecks.hasText(url.getText())) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(2131755215);
                    url.requestFocus();
                    // Same as above for an empty URL: the error shows and the dialog stays open.
                    return true;
                }else{
                    var searchUrl = url.getText().toString();
                    // Duplicates are judged by URL alone, as in the click listener.
                    boolean isNew = ((DownloadStore)db).isNewSearchEngine(searchUrl);
                    if(isNew){
                        var titleStr = titleTxt.toString();
                        var database = DownloadStore.database;
                        final var values = new ContentValues();
                        values.put("sEItemTitle", titleStr);
                        Integer zero = 0;
                        values.put("sEIsDefault", zero);
                        values.put("sEItemURL", searchUrl);
                        values.put("sEItemIsCurrent", zero);
                        database.insert("searchEnginesTBL", null, values);
                        Toast.makeText(((Context)context), "Success!",Toast.LENGTH_SHORT).show();
                        TaskListAdapter2.reload(seAdapter);
                    }else
                        Toast.makeText(((Context)context), "It already contains this item!",Toast.LENGTH_SHORT).show();
                    // Dismissed both after an insert and after a duplicate toast.
                    layout.dismiss();
                    return true;
                }
            } catch (Exception ignored) {
                // An exception anywhere in validation or insert shows this message and skips the
                // dismiss, so the dialog stays open.
                Toast.makeText(((Context)context), 2131755458,Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }
}
