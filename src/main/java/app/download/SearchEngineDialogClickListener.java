/*
 * Handles the buttons of the add-search-engine dialog: add, cancel, clear or edit-field taps, and
 * paste. Add checks the title, then the URL, showing an error in errorView and focusing the first
 * empty field. It inserts a row into searchEnginesTBL with both flags 0 only if DownloadStore
 * reports the URL as new, then reloads the adapter and closes the dialog. Paste replaces the URL
 * field's contents with the clipboard text. SearchEngineSubmitListener repeats the add path for
 * the keyboard action, so the two must be kept in step.
 */
package app.download;

import android.content.ContentValues;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textview.MaterialTextView;

import androidx.appcompat.app.AlertDialog;

import sheet.BottomSheetController;
import talnoTro.gdm.R;
import talnoTro.gdm.classes.URLEditText;
import util.StringChecks;

public final class SearchEngineDialogClickListener implements View.OnClickListener {
    public final BottomSheetController holder;
    public final URLEditText titleInput;
    public final URLEditText urlInput;
    public final TaskListAdapter2 adapter;
    public final AlertDialog dialog;
    public final MaterialTextView errorView;

    public SearchEngineDialogClickListener(BottomSheetController holder, URLEditText titleInput, URLEditText urlInput, TaskListAdapter2 adapter, AlertDialog dialog, MaterialTextView errorView){
        this.holder = holder;
        this.titleInput = titleInput;
        this.urlInput = urlInput;
        this.adapter = adapter;
        this.dialog = dialog;
        this.errorView = errorView;
    }
    @Override
    public final void onClick(View v) {
        var holder = this.holder;
        var id = v.getId();
        var title = titleInput;
        var url = urlInput;
        var seAdapter = adapter;
        var layout = dialog;
        var tv = errorView;
        var context = holder.context;
        // Buttons are told apart by view id, so one instance of this listener can be set on all of
        // them.
        if(id==R.id.add_button){
            final Editable titleTxt = title.getText();
            // The title is checked first: with both fields empty, only the title error shows and
            // the title field gets focus.
            if (!StringChecks.hasText(titleTxt)) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(2131755214);
                title.requestFocus();
                return;
            }
            else if (!StringChecks.hasText(url.getText())) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(2131755215);
                url.requestFocus();
                return;
            }else{
                var searchUrl = url.getText().toString();
                // Duplicates are judged by URL alone, so a new title with an existing URL is
                // rejected.
                var isNew = ((DownloadStore)holder.store).isNewSearchEngine(searchUrl);
                if(isNew){
                    var titleStr = titleTxt.toString();
                    var db = DownloadStore.database;
                    final var values = new ContentValues();
                    values.put("sEItemTitle", titleStr);
                    // Both flag columns get 0, so an engine added here starts as neither the
                    // default nor the current engine.
                    Integer zero = 0;
                    values.put("sEIsDefault", zero);
                    values.put("sEItemURL", searchUrl);
                    values.put("sEItemIsCurrent", zero);
                    db.insert("searchEnginesTBL",null,values);
                    Toast.makeText(((Context)context), "Success!",Toast.LENGTH_SHORT).show();
                    TaskListAdapter2.reload(seAdapter);
                }else
                    Toast.makeText(((Context)context), "It already contains this item!",Toast.LENGTH_SHORT).show();
                // Reached after an insert and after a duplicate alike, so the dialog closes either
                // way; only the validation returns above keep it open.
                layout.dismiss();
            }
        }else if(id==R.id.cancel_button)
            layout.dismiss();
        else if (id==R.id.clear || id==R.id.textInputEditText2)
            tv.setVisibility(View.GONE);
        else if(id==R.id.paste){
            try {
                var r = StringChecks.getClipboardText(context);
                // Null or empty clipboard text falls through to the toast below; otherwise the URL
                // field is cleared and the text appended, which replaces its contents.
                if(!TextUtils.isEmpty(r)){
                    var e = url.getText();
                    if(e!=null) e.clear();
                    url.append(r);
                    return;
                }
                Toast.makeText(((Context)context), 2131755114,Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {
                // Any exception while reading the clipboard shows the same toast as an empty
                // clipboard.
                Toast.makeText(((Context)context), 2131755114,Toast.LENGTH_SHORT).show();
            }
        }
    }
}
