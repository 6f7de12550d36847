/*
 * Shows download tasks in a RecyclerView, one card per task id in taskIds, and tracks which ids
 * the user has ticked. Each bind looks its id up in downloadTasksTBL and fills the card's three
 * lines with the file name, speed and time left. A card is ticked only while selection mode is on
 * and its id is in selectedIds. removeSelected leaves selection mode, rebinds the ticked cards so
 * they show unticked, empties the selection and sets the activity badge to zero. showMessageDialog
 * raises a bottom dialog that cannot be dismissed by the user and keeps its TextView in
 * messageView, so the text can change while the dialog is open.
 */
package app.download;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.FirstActivity;

import java.util.ArrayList;

public final class DownloadTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final LayoutInflater inflater;
    public final DownloadStore store;
    /**
     * Task ids in display order; a position in this list is the adapter position, so getItemCount
     * and onBindViewHolder both read it.
     */
    public final ArrayList taskIds;
    /**
     * Ids the user has ticked; read only while selectionMode is true, and emptied by
     * removeSelected.
     */
    public final ArrayList selectedIds;
    public final LinearLayout toolbar;
    public final RelativeLayout emptyView;
    public final MaterialButton deleteButton;
    public final MaterialButton cancelButton;
    public final FirstActivity activity;
    // FirstActivity's toolbar reads the list and buttons under these names.
    public final ArrayList<Integer> ids;
    public final MaterialButton detailsButton, actionButton;
    public final ConstraintLayout rootLayout;
    public AlertDialog progressDialog;
    /**
     * Each showMessageDialog call sets this to the message view of its own dialog, so later text
     * updates reach only the newest dialog.
     */
    public TextView messageView;

    public CheckBox selectAllBox;
    public RecyclerView recyclerView;
    /**
     * While false, every card binds unticked, whatever selectedIds holds.
     */
    public boolean selectionMode = false;

    public DownloadTaskAdapter(Context context, LinearLayout toolbar, RelativeLayout emptyView,
                               ConstraintLayout rootLayout, MaterialButton deleteButton, MaterialButton cancelButton,
                               FirstActivity activity) {

        this.context = context;
        this.rootLayout = rootLayout;
        this.activity = activity;
        this.emptyView = emptyView;
        this.toolbar = toolbar;
        this.deleteButton = deleteButton;
        this.cancelButton = cancelButton;

        inflater = LayoutInflater.from(context);
        store = DownloadStore.getInstance(context);
        taskIds = new ArrayList<>();
        selectedIds = new ArrayList<>();
        // ids, detailsButton and actionButton are aliases of the same objects, not copies, so a
        // change made through ids is seen through taskIds.
        ids = taskIds;
        detailsButton = deleteButton;
        actionButton = cancelButton;

    }

    @Override
    public int getItemCount() {
        return taskIds.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CardHolder holder2 = (CardHolder)holder;

        // The list is raw, so the element is cast back to Integer; any other element type would
        // throw ClassCastException here.
        Integer dId = (Integer) taskIds.get(position);

        // Fetches only the columns the card shows, matching the task id passed as a string
        // argument.
        Cursor cursor = DownloadStore.database.query(
                "downloadTasksTBL",
                new String[]{
                        "dId",
                        "dFileName",
                        "dDownloadSpeed",
                        "dTimeLeft"
                },
                "dId=?",
                new String[]{String.valueOf((int) dId)},
                null, null, null, null
        );

        // An id with no matching row leaves the card checked off and its lines blank.
        if (!cursor.moveToFirst()) {
            cursor.close();
            holder2.card.setChecked(false);
            holder2.firstLine.setText("");
            holder2.secondLine.setText("");
            holder2.thirdLine.setText("");
            return;
        }

        // getColumnIndexOrThrow throws for a column missing from the projection above, so these
        // names must match the query's column list.
        String dFilename = cursor.getString(cursor.getColumnIndexOrThrow("dFileName"));
        String dDownloadSpeed = cursor.getString(cursor.getColumnIndexOrThrow("dDownloadSpeed"));
        String dTimeLeft = cursor.getString(cursor.getColumnIndexOrThrow("dTimeLeft"));

        //ending the cursor
        cursor.close();

        // Example: with selectionMode true and selectedIds holding 3 and 7, the card for id 7
        // binds ticked and the card for id 5 unticked; with selectionMode false, both bind
        // unticked.
        boolean isSelected = this.selectionMode && this.selectedIds.contains(dId);
        holder2.card.setChecked(isSelected);

        // String.valueOf turns a null file name into the text "null", while a null speed or time
        // left is passed to setText unchanged.
        holder2.firstLine.setText(String.valueOf(dFilename));
        holder2.thirdLine.setText(dTimeLeft);
        holder2.secondLine.setText(dDownloadSpeed);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.task_multi_line_item, parent, false);
        return new CardHolder(this, view);
    }

    public AlertDialog showMessageDialog(int messageResId) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        // Inflated against rootLayout only for its layout params; attachToRoot is false, so the
        // view goes into the dialog and not into rootLayout.
        View customView = inflater.inflate(R.layout.custom_progress_dialog, rootLayout, false);
        messageView = customView.findViewById(R.id.textView);
        messageView.setText(messageResId);

        builder.setView(customView);
        AlertDialog alertDialog = builder.create();

        // The animation style and bottom gravity are applied only when both the window and its
        // attributes are present.
        Window window = alertDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.windowAnimations = R.style.AlertDialog_Animation;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }

        // Neither an outside tap nor the back key dismisses the dialog; the caller must dismiss
        // the returned dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();

        return alertDialog;

    }

    public void removeSelected() {

        ArrayList<Integer> selectedIds = this.selectedIds;
        // Turned off before the loop, so each rebind triggered by notifyItemChanged sees selection
        // mode off and draws its card unticked.
        this.selectionMode = false;
        FirstActivity activity = this.activity;

        try {

            for (Integer id : selectedIds) {
                // Rebinds only the rows that were ticked, not the whole list.
                notifyItemChanged(taskIds.indexOf(id));
            }

        } finally {

            // Inside finally, so the selection is cleared and the badge reset even if a notify
            // call throws.
            if (!selectedIds.isEmpty()) {
                selectedIds.clear();
            }

            activity.setBadgeCount(0);

        }

    }

}
