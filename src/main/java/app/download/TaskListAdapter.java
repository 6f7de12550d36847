/*
 * Feeds a RecyclerView with one row per download task id held in taskIds, drawing each row from
 * downloadTasksTBL through DownloadStore. A task's stored segment count picks both the holder
 * class in onCreateViewHolder and the branch in onBindViewHolder that fills that many per-segment
 * bars. In selection mode, rows whose id is in selectedIds or pendingIds are drawn checked;
 * cancelSelection, reset and clearSelectionAndRefresh leave that mode and empty both lists. reset
 * and clearSelectionAndRefresh also move tasks whose stored status is 7 to the activity's
 * completed page, then update the activity's notification and selection. The adapter also builds a
 * message dialog and an edit dialog whose fetch work runs on a single-thread executor.
 */
package app.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import talnoTro.gdm.activities.FirstActivity;
import talnoTro.gdm.classes.URLEditText;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import data.DialogHostFragment;
import model.DownloadRequest;

/**
 * Rows are addressed two ways: RecyclerView positions index into taskIds, while the selection
 * lists and the store queries use the task id found there. So each lookup from id back to row goes
 * through taskIds.indexOf.
 */
public final class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final FirstActivity activity;
    public final LayoutInflater inflater;
    /**
     * The reads in this class go through the static DownloadStore.database and DownloadStore's
     * static helpers, not through this instance, which is also exposed as store.
     */
    public final DownloadStore taskDatabase;
    /**
     * Task ids in display order: element n is row n, so getItemCount is its size. Each insert or
     * removal in this list has to be paired with the matching notify call, as removeCompletedTasks
     * does.
     */
    public final ArrayList<Integer> taskIds;
    /**
     * Ids picked while selectionMode is on. This class treats it and pendingIds alike: a row is
     * drawn checked if its id is in either list, and both lists are cleared together.
     */
    public final ArrayList<Integer> selectedIds;
    public final ArrayList<Integer> pendingIds;
    public final ConstraintLayout rootLayout;
    public final RelativeLayout footerLayout;
    public final LinearLayout headerLayout;
    public final MaterialButton pauseButton;
    public final MaterialButton resumeButton;
    // FirstActivity's toolbar reads the lists, buttons and store under these names.
    public final ArrayList<Integer> ids, activeIds, inactiveIds;
    public final MaterialButton detailsButton, actionButton;
    public final DownloadStore store;

    public DownloadCancelThread actionCallback = null;

    /**
     * Every bind branch tests this before marking a card. Setting it to false before a rebind is
     * what unchecks the cards, even while the id lists still hold entries.
     */
    public boolean selectionMode = false;

    public int pendingPosition = -1;

    public int pendingType = -1;

    /**
     * The edit dialog opened by showEditDialog. reset and clearSelectionAndRefresh dismiss it and
     * set this back to null.
     */
    public AlertDialog progressDialog = null;

    public CheckBox selectAllBox;

    /**
     * The constructor does not set this, so it has to be assigned before reset runs, because reset
     * calls removeAllViews on it.
     */
    public RecyclerView recyclerView;

    /**
     * Refers to the message view of the dialog most recently built by showMessageDialog.
     */
    public TextView messageText;

    /**
     * Only stores the views and the activity and creates three empty id lists. Rows appear once
     * ids are added to taskIds, for instance by reload.
     */
    public TaskListAdapter(final Context context, final LinearLayout headerLayout, final RelativeLayout footerLayout, final ConstraintLayout rootLayout, final MaterialButton pauseButton, final MaterialButton resumeButton, final FirstActivity activity) {
        this.context = context;
        this.activity = activity;
        this.rootLayout = rootLayout;
        this.footerLayout = footerLayout;
        this.headerLayout = headerLayout;
        this.pauseButton = pauseButton;
        this.resumeButton = resumeButton;
        inflater = LayoutInflater.from(context);
        taskDatabase = DownloadStore.getInstance(context);
        taskIds = new ArrayList<Integer>();
        selectedIds = new ArrayList<Integer>();
        pendingIds = new ArrayList<Integer>();
        // The public aliases are the same references, not copies. Adding an id through ids,
        // activeIds or inactiveIds changes taskIds, selectedIds or pendingIds too, and
        // detailsButton and actionButton are the pause and resume buttons.
        ids = taskIds;
        activeIds = selectedIds;
        inactiveIds = pendingIds;
        detailsButton = pauseButton;
        actionButton = resumeButton;
        store = taskDatabase;
    }

    @Override
    public final int getItemCount() {
        return taskIds.size();
    }

    // The segment count of a task selects its row layout
    @Override
    public final int getItemViewType(int position) {
        // Runs one query per call for the segment count of the id at this position, and returns
        // that count unchanged as the view type.
        try {
            final Cursor cursor = DownloadStore.database.query("downloadTasksTBL", new String[] {"dSegmentsForDownloadTask"}, "dId=?", new String[] {String.valueOf((Integer) taskIds.get(position))}, null, null, null, null);
            // If no row matches, moveToFirst returns false and getInt throws. The catch below
            // turns that, and any other failure in the lookup, into -1.
            cursor.moveToFirst();
            final int segmentsForDownloadTask = cursor.getInt(cursor.getColumnIndexOrThrow("dSegmentsForDownloadTask"));
            cursor.close();
            return segmentsForDownloadTask;
        } catch (Exception e) {
            // -1 matches none of the handled counts, so onCreateViewHolder returns an EmptyHolder
            // and onBindViewHolder skips the row.
            return -1;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Uses the type recorded on the holder instead of querying again, so the branch taken
        // matches the holder class that onCreateViewHolder built for that type, and the cast in
        // each branch holds.
        int viewType = holder.getItemViewType();
        // Type 1 has a single segment. It is drawn with one overall progress bar whose behaviour
        // depends on the stored chunk mode rather than on per-segment columns.
        if (viewType == 1) {
            final int intValue = (Integer) taskIds.get(position);
            // In every branch, getTaskInfo supplies the row text and status: first is the id
            // tested against the selection lists, second the title, third to fifth the three info
            // lines, and sixth the status code for the indicator.
            final DialogHostFragment dialogHostFragment = DownloadStore.getTaskInfo(intValue);
            final SingleProgressHolder singleProgressHolder = (SingleProgressHolder) holder;
            if (selectionMode) {
                singleProgressHolder.card.setChecked(selectedIds.contains((Integer) dialogHostFragment.first) || pendingIds.contains((Integer) dialogHostFragment.first));
            } else {
                singleProgressHolder.card.setChecked(false);
            }
            // String.valueOf on a null title gives the text "null" instead of throwing. The info
            // lines are passed to setText as they are.
            singleProgressHolder.titleText.setText(String.valueOf((String) dialogHostFragment.second));
            singleProgressHolder.firstInfoText.setText((String) dialogHostFragment.third);
            singleProgressHolder.secondInfoText.setText((String) dialogHostFragment.fourth);
            singleProgressHolder.thirdInfoText.setText((String) dialogHostFragment.fifth);
            // Status codes 0 to 3 and 6 share one indicator background, while 4 and 5 each get
            // their own. Any other code matches no case and changes nothing on the indicator.
            switch (((int) dialogHostFragment.sixth)) {
                case 0: case 1: case 2: case 3: case 6: {
                    singleProgressHolder.statusIndicator.setBackgroundResource(2131165509);
                    break;
                }
                case 4: {
                    singleProgressHolder.statusIndicator.setBackgroundResource(2131165533);
                    break;
                }
                case 5: {
                    singleProgressHolder.statusIndicator.setBackgroundResource(2131165379);
                    break;
                }
            }

            final int intValue2 = (int) dialogHostFragment.first;
            final SQLiteDatabase database = DownloadStore.database;
            // A second query on the same id reads the live columns: the text above comes from
            // getTaskInfo, but the bar state comes straight from downloadTasksTBL.
            final Cursor cursor = database.query("downloadTasksTBL", new String[] {"dChunkMode", "dCurrentStatus", "dCurrentProgress"}, "dId=?", new String[] {String.valueOf(intValue2)}, null, null, null, null);
            cursor.moveToFirst();
            final int chunkMode = cursor.getInt(cursor.getColumnIndexOrThrow("dChunkMode"));
            final int currentStatus = cursor.getInt(cursor.getColumnIndexOrThrow("dCurrentStatus"));
            final int currentProgress = cursor.getInt(cursor.getColumnIndexOrThrow("dCurrentProgress"));
            cursor.close();

            // Chunk mode 0 makes the bar determinate and shows dCurrentProgress. Only status 2
            // animates the change; any other status jumps straight to the value.
            if (chunkMode == 0) {
                singleProgressHolder.progressBar.setIndeterminate(false);
                if (currentStatus == 2) {
                    singleProgressHolder.progressBar.setProgress(currentProgress, true);
                } else {
                    singleProgressHolder.progressBar.setProgress(currentProgress, false);
                }
            } else if (chunkMode == 1) {
                if (currentStatus == 2) {
                    singleProgressHolder.progressBar.setIndeterminate(true);
                } else {
                    singleProgressHolder.progressBar.setIndeterminate(false);
                    singleProgressHolder.progressBar.setProgress(0);
                }
            }
            return;
        }
        // From type 2 on, each branch repeats the card, text and indicator steps, then fills N
        // bars from the columns dTPB1 to dTPBN, where N is the view type. For example, type 2
        // reads dTPB1 and dTPB2 into segmentBar1 and segmentBar2.
        if (viewType == 2) {
            final int intValue3 = (Integer) taskIds.get(position);
            final DialogHostFragment dialogHostFragment2 = DownloadStore.getTaskInfo(intValue3);
            final SimpleProgressViewHolder simpleProgressViewHolder = (SimpleProgressViewHolder) holder;
            if (selectionMode) {
                simpleProgressViewHolder.card.setChecked(selectedIds.contains((Integer) dialogHostFragment2.first) || pendingIds.contains((Integer) dialogHostFragment2.first));
            } else {
                simpleProgressViewHolder.card.setChecked(false);
            }
            simpleProgressViewHolder.titleText.setText(String.valueOf((String) dialogHostFragment2.second));
            simpleProgressViewHolder.firstInfoText.setText((String) dialogHostFragment2.third);
            simpleProgressViewHolder.secondInfoText.setText((String) dialogHostFragment2.fourth);
            simpleProgressViewHolder.thirdInfoText.setText((String) dialogHostFragment2.fifth);
            switch (((int) dialogHostFragment2.sixth)) {
                case 0: case 1: case 2: case 3: case 6: {
                    simpleProgressViewHolder.statusIndicator.setBackgroundResource(2131165509);
                    break;
                }
                case 4: {
                    simpleProgressViewHolder.statusIndicator.setBackgroundResource(2131165533);
                    break;
                }
                case 5: {
                    simpleProgressViewHolder.statusIndicator.setBackgroundResource(2131165379);
                    break;
                }
            }
            final int intValue4 = (int) dialogHostFragment2.first;
            final SQLiteDatabase database = DownloadStore.database;
            final Cursor cursor = database.query("downloadTasksTBL", new String[] {"dCurrentStatus", "dTPB1", "dTPB2"}, "dId=?", new String[] {String.valueOf(intValue4)}, null, null, null, null);
            cursor.moveToFirst();
            final int currentStatus = cursor.getInt(cursor.getColumnIndexOrThrow("dCurrentStatus"));
            final int progress1 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB1"));
            final int progress2 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB2"));
            cursor.close();
            // As with the single bar, only status 2 animates. Under any other status the segment
            // bars snap to the stored values.
            if (currentStatus == 2) {
                simpleProgressViewHolder.segmentBar1.setProgress(progress1, true);
                simpleProgressViewHolder.segmentBar2.setProgress(progress2, true);
            } else {
                simpleProgressViewHolder.segmentBar1.setProgress(progress1, false);
                simpleProgressViewHolder.segmentBar2.setProgress(progress2, false);
            }
            return;
        }
        // Type 4 fills four segment bars from dTPB1 to dTPB4, all read in one query.
        if (viewType == 4) {
            final int intValue5 = (Integer) taskIds.get(position);
            final DialogHostFragment dialogHostFragment3 = DownloadStore.getTaskInfo(intValue5);
            final QuadProgressHolder quadProgressHolder = (QuadProgressHolder) holder;
            if (selectionMode) {
                quadProgressHolder.card.setChecked(selectedIds.contains((Integer) dialogHostFragment3.first) || pendingIds.contains((Integer) dialogHostFragment3.first));
            } else {
                quadProgressHolder.card.setChecked(false);
            }
            quadProgressHolder.titleText.setText(String.valueOf((String) dialogHostFragment3.second));
            quadProgressHolder.firstInfoText.setText((String) dialogHostFragment3.third);
            quadProgressHolder.secondInfoText.setText((String) dialogHostFragment3.fourth);
            quadProgressHolder.thirdInfoText.setText((String) dialogHostFragment3.fifth);
            switch (((int) dialogHostFragment3.sixth)) {
                case 0: case 1: case 2: case 3: case 6: {
                    quadProgressHolder.statusIndicator.setBackgroundResource(2131165509);
                    break;
                }
                case 4: {
                    quadProgressHolder.statusIndicator.setBackgroundResource(2131165533);
                    break;
                }
                case 5: {
                    quadProgressHolder.statusIndicator.setBackgroundResource(2131165379);
                    break;
                }
            }

            final int intValue6 = (int) dialogHostFragment3.first;
            final SQLiteDatabase database = DownloadStore.database;
            final Cursor cursor = database.query("downloadTasksTBL", new String[] {"dCurrentStatus", "dTPB1", "dTPB2", "dTPB3", "dTPB4"}, "dId=?", new String[] {String.valueOf(intValue6)}, null, null, null, null);
            cursor.moveToFirst();
            final int currentStatus = cursor.getInt(cursor.getColumnIndexOrThrow("dCurrentStatus"));
            final int progress1 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB1"));
            final int progress2 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB2"));
            final int progress3 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB3"));
            final int progress4 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB4"));
            cursor.close();
            if (currentStatus == 2) {
                quadProgressHolder.segmentBar1.setProgress(progress1, true);
                quadProgressHolder.segmentBar2.setProgress(progress2, true);
                quadProgressHolder.segmentBar3.setProgress(progress3, true);
                quadProgressHolder.segmentBar4.setProgress(progress4, true);
            } else {
                quadProgressHolder.segmentBar1.setProgress(progress1, false);
                quadProgressHolder.segmentBar2.setProgress(progress2, false);
                quadProgressHolder.segmentBar3.setProgress(progress3, false);
                quadProgressHolder.segmentBar4.setProgress(progress4, false);
            }
            return;
        }
        // Type 6 fills six bars. There is no branch for counts such as 3 or 5, so a task stored
        // with such a count gets an EmptyHolder and a blank row.
        if (viewType == 6) {
            final int intValue8 = (Integer) taskIds.get(position);
            final DialogHostFragment dialogHostFragment4 = DownloadStore.getTaskInfo(intValue8);
            final SixProgressHolder sixProgressHolder = (SixProgressHolder) holder;
            // Folds the selection test into one expression: selectionMode && (in selectedIds || in
            // pendingIds). This gives the same checked state as the if/else form in the first
            // three branches.
            sixProgressHolder.card.setChecked(selectionMode && (selectedIds.contains((Integer) dialogHostFragment4.first) || pendingIds.contains((Integer) dialogHostFragment4.first)));
            sixProgressHolder.titleText.setText(String.valueOf((String) dialogHostFragment4.second));
            sixProgressHolder.firstInfoText.setText((String) dialogHostFragment4.third);
            sixProgressHolder.secondInfoText.setText((String) dialogHostFragment4.fourth);
            sixProgressHolder.thirdInfoText.setText((String) dialogHostFragment4.fifth);
            switch (((int) dialogHostFragment4.sixth)) {
                case 0: case 1: case 2: case 3: case 6: {
                    sixProgressHolder.statusIndicator.setBackgroundResource(2131165509);
                    break;
                }
                case 4: {
                    sixProgressHolder.statusIndicator.setBackgroundResource(2131165533);
                    break;
                }
                case 5: {
                    sixProgressHolder.statusIndicator.setBackgroundResource(2131165379);
                    break;
                }
            }
            final int intValue9 = (int) dialogHostFragment4.first;
            final SQLiteDatabase database = DownloadStore.database;
            final Cursor cursor = database.query("downloadTasksTBL", new String[] {"dCurrentStatus", "dTPB1", "dTPB2", "dTPB3", "dTPB4", "dTPB5", "dTPB6"}, "dId=?", new String[] {String.valueOf(intValue9)}, null, null, null, null);
            cursor.moveToFirst();
            final int currentStatus = cursor.getInt(cursor.getColumnIndexOrThrow("dCurrentStatus"));
            final int progress1 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB1"));
            final int progress2 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB2"));
            final int progress3 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB3"));
            final int progress4 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB4"));
            final int progress5 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB5"));
            final int progress6 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB6"));
            cursor.close();
            if (currentStatus == 2) {
                sixProgressHolder.segmentBar1.setProgress(progress1, true);
                sixProgressHolder.segmentBar2.setProgress(progress2, true);
                sixProgressHolder.segmentBar3.setProgress(progress3, true);
                sixProgressHolder.segmentBar4.setProgress(progress4, true);
                sixProgressHolder.segmentBar5.setProgress(progress5, true);
                sixProgressHolder.segmentBar6.setProgress(progress6, true);
            } else {
                sixProgressHolder.segmentBar1.setProgress(progress1, false);
                sixProgressHolder.segmentBar2.setProgress(progress2, false);
                sixProgressHolder.segmentBar3.setProgress(progress3, false);
                sixProgressHolder.segmentBar4.setProgress(progress4, false);
                sixProgressHolder.segmentBar5.setProgress(progress5, false);
                sixProgressHolder.segmentBar6.setProgress(progress6, false);
            }
            return;
        }
        // Type 8 fills eight bars from dTPB1 to dTPB8.
        if (viewType == 8) {
            final int intValue10 = (Integer) taskIds.get(position);
            final DialogHostFragment dialogHostFragment5 = DownloadStore.getTaskInfo(intValue10);
            final ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            progressViewHolder.card.setChecked(selectionMode && (selectedIds.contains((Integer) dialogHostFragment5.first) || pendingIds.contains((Integer) dialogHostFragment5.first)));
            progressViewHolder.titleText.setText(String.valueOf((String) dialogHostFragment5.second));
            progressViewHolder.firstInfoText.setText((String) dialogHostFragment5.third);
            progressViewHolder.secondInfoText.setText((String) dialogHostFragment5.fourth);
            progressViewHolder.thirdInfoText.setText((String) dialogHostFragment5.fifth);
            switch (((int) dialogHostFragment5.sixth)) {
                case 0: case 1: case 2: case 3: case 6: {
                    progressViewHolder.statusIndicator.setBackgroundResource(2131165509);
                    break;
                }
                case 4: {
                    progressViewHolder.statusIndicator.setBackgroundResource(2131165533);
                    break;
                }
                case 5: {
                    progressViewHolder.statusIndicator.setBackgroundResource(2131165379);
                    break;
                }
            }
            final int intValue11 = (int) dialogHostFragment5.first;
            final SQLiteDatabase database = DownloadStore.database;
            final Cursor cursor = database.query("downloadTasksTBL", new String[] {"dCurrentStatus", "dTPB1", "dTPB2", "dTPB3", "dTPB4", "dTPB5", "dTPB6", "dTPB7", "dTPB8"}, "dId=?", new String[] {String.valueOf(intValue11)}, null, null, null, null);
            cursor.moveToFirst();
            final int currentStatus = cursor.getInt(cursor.getColumnIndexOrThrow("dCurrentStatus"));
            final int progress1 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB1"));
            final int progress2 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB2"));
            final int progress3 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB3"));
            final int progress4 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB4"));
            final int progress5 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB5"));
            final int progress6 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB6"));
            final int progress7 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB7"));
            final int progress8 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB8"));
            cursor.close();
            if (currentStatus == 2) {
                progressViewHolder.segmentBar1.setProgress(progress1, true);
                progressViewHolder.segmentBar2.setProgress(progress2, true);
                progressViewHolder.segmentBar3.setProgress(progress3, true);
                progressViewHolder.segmentBar4.setProgress(progress4, true);
                progressViewHolder.segmentBar5.setProgress(progress5, true);
                progressViewHolder.segmentBar6.setProgress(progress6, true);
                progressViewHolder.segmentBar7.setProgress(progress7, true);
                progressViewHolder.segmentBar8.setProgress(progress8, true);
            } else {
                progressViewHolder.segmentBar1.setProgress(progress1, false);
                progressViewHolder.segmentBar2.setProgress(progress2, false);
                progressViewHolder.segmentBar3.setProgress(progress3, false);
                progressViewHolder.segmentBar4.setProgress(progress4, false);
                progressViewHolder.segmentBar5.setProgress(progress5, false);
                progressViewHolder.segmentBar6.setProgress(progress6, false);
                progressViewHolder.segmentBar7.setProgress(progress7, false);
                progressViewHolder.segmentBar8.setProgress(progress8, false);
            }
            return;
        }
        // Type 16 fills sixteen bars, so the query lists dCurrentStatus plus dTPB1 to dTPB16,
        // seventeen columns in all.
        if (viewType == 16) {
            final int intValue12 = (Integer) taskIds.get(position);
            final DialogHostFragment dialogHostFragment6 = DownloadStore.getTaskInfo(intValue12);
            final SixteenProgressHolder sixteenProgressHolder = (SixteenProgressHolder) holder;
            sixteenProgressHolder.card.setChecked(selectionMode && (selectedIds.contains((Integer) dialogHostFragment6.first) || pendingIds.contains((Integer) dialogHostFragment6.first)));
            sixteenProgressHolder.titleText.setText(String.valueOf((String) dialogHostFragment6.second));
            sixteenProgressHolder.firstInfoText.setText((String) dialogHostFragment6.third);
            sixteenProgressHolder.secondInfoText.setText((String) dialogHostFragment6.fourth);
            sixteenProgressHolder.thirdInfoText.setText((String) dialogHostFragment6.fifth);
            switch (((int) dialogHostFragment6.sixth)) {
                case 0: case 1: case 2: case 3: case 6: {
                    sixteenProgressHolder.statusIndicator.setBackgroundResource(2131165509);
                    break;
                }
                case 4: {
                    sixteenProgressHolder.statusIndicator.setBackgroundResource(2131165533);
                    break;
                }
                case 5: {
                    sixteenProgressHolder.statusIndicator.setBackgroundResource(2131165379);
                    break;
                }
            }
            final int intValue13 = (int) dialogHostFragment6.first;
            final SQLiteDatabase database = DownloadStore.database;
            final Cursor cursor = database.query("downloadTasksTBL", new String[] {"dCurrentStatus", "dTPB1", "dTPB2", "dTPB3", "dTPB4", "dTPB5", "dTPB6", "dTPB7", "dTPB8", "dTPB9", "dTPB10", "dTPB11", "dTPB12", "dTPB13", "dTPB14", "dTPB15", "dTPB16"}, "dId=?", new String[] {String.valueOf(intValue13)}, null, null, null, null);
            cursor.moveToFirst();
            final int currentStatus = cursor.getInt(cursor.getColumnIndexOrThrow("dCurrentStatus"));
            final int progress1 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB1"));
            final int progress2 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB2"));
            final int progress3 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB3"));
            final int progress4 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB4"));
            final int progress5 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB5"));
            final int progress6 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB6"));
            final int progress7 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB7"));
            final int progress8 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB8"));
            final int progress9 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB9"));
            final int progress10 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB10"));
            final int progress11 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB11"));
            final int progress12 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB12"));
            final int progress13 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB13"));
            final int progress14 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB14"));
            final int progress15 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB15"));
            final int progress16 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB16"));
            cursor.close();
            if (currentStatus == 2) {
                sixteenProgressHolder.segmentBar1.setProgress(progress1, true);
                sixteenProgressHolder.segmentBar2.setProgress(progress2, true);
                sixteenProgressHolder.segmentBar3.setProgress(progress3, true);
                sixteenProgressHolder.segmentBar4.setProgress(progress4, true);
                sixteenProgressHolder.segmentBar5.setProgress(progress5, true);
                sixteenProgressHolder.segmentBar6.setProgress(progress6, true);
                sixteenProgressHolder.segmentBar7.setProgress(progress7, true);
                sixteenProgressHolder.segmentBar8.setProgress(progress8, true);
                sixteenProgressHolder.segmentBar9.setProgress(progress9, true);
                sixteenProgressHolder.segmentBar10.setProgress(progress10, true);
                sixteenProgressHolder.segmentBar11.setProgress(progress11, true);
                sixteenProgressHolder.segmentBar12.setProgress(progress12, true);
                sixteenProgressHolder.segmentBar13.setProgress(progress13, true);
                sixteenProgressHolder.segmentBar14.setProgress(progress14, true);
                sixteenProgressHolder.segmentBar15.setProgress(progress15, true);
                sixteenProgressHolder.segmentBar16.setProgress(progress16, true);
            } else {
                sixteenProgressHolder.segmentBar1.setProgress(progress1, false);
                sixteenProgressHolder.segmentBar2.setProgress(progress2, false);
                sixteenProgressHolder.segmentBar3.setProgress(progress3, false);
                sixteenProgressHolder.segmentBar4.setProgress(progress4, false);
                sixteenProgressHolder.segmentBar5.setProgress(progress5, false);
                sixteenProgressHolder.segmentBar6.setProgress(progress6, false);
                sixteenProgressHolder.segmentBar7.setProgress(progress7, false);
                sixteenProgressHolder.segmentBar8.setProgress(progress8, false);
                sixteenProgressHolder.segmentBar9.setProgress(progress9, false);
                sixteenProgressHolder.segmentBar10.setProgress(progress10, false);
                sixteenProgressHolder.segmentBar11.setProgress(progress11, false);
                sixteenProgressHolder.segmentBar12.setProgress(progress12, false);
                sixteenProgressHolder.segmentBar13.setProgress(progress13, false);
                sixteenProgressHolder.segmentBar14.setProgress(progress14, false);
                sixteenProgressHolder.segmentBar15.setProgress(progress15, false);
                sixteenProgressHolder.segmentBar16.setProgress(progress16, false);
            }
            return;
        }
        // Type 32 is the largest count handled. Its query returns thirty-three columns,
        // dCurrentStatus and dTPB1 to dTPB32, and each value goes to the bar with the same number.
        if (viewType == 32) {
            final int intValue7 = (int) taskIds.get(position);
            final DialogHostFragment dialogHostFragment8 = DownloadStore.getTaskInfo(intValue7);
            final ProgressViewHolder2 progressViewHolder2 = (ProgressViewHolder2) holder;
            progressViewHolder2.card.setChecked(selectionMode && (selectedIds.contains((Integer) dialogHostFragment8.first) || pendingIds.contains((Integer) dialogHostFragment8.first)));
            progressViewHolder2.titleText.setText(String.valueOf((String) dialogHostFragment8.second));
            progressViewHolder2.firstInfoText.setText((String) dialogHostFragment8.third);
            progressViewHolder2.secondInfoText.setText((String) dialogHostFragment8.fourth);
            progressViewHolder2.thirdInfoText.setText((String) dialogHostFragment8.fifth);
            switch (((int) dialogHostFragment8.sixth)) {
                case 0: case 1: case 2: case 3: case 6: {
                    progressViewHolder2.statusIndicator.setBackgroundResource(2131165509);
                    break;
                }
                case 4: {
                    progressViewHolder2.statusIndicator.setBackgroundResource(2131165533);
                    break;
                }
                case 5: {
                    progressViewHolder2.statusIndicator.setBackgroundResource(2131165379);
                    break;
                }
            }
            final int intValue8 = (int) dialogHostFragment8.first;
            final SQLiteDatabase database = DownloadStore.database;
            final Cursor cursor = database.query("downloadTasksTBL", new String[] {"dCurrentStatus", "dTPB1", "dTPB2", "dTPB3", "dTPB4", "dTPB5", "dTPB6", "dTPB7", "dTPB8", "dTPB9", "dTPB10", "dTPB11", "dTPB12", "dTPB13", "dTPB14", "dTPB15", "dTPB16", "dTPB17", "dTPB18", "dTPB19", "dTPB20", "dTPB21", "dTPB22", "dTPB23", "dTPB24", "dTPB25", "dTPB26", "dTPB27", "dTPB28", "dTPB29", "dTPB30", "dTPB31", "dTPB32"}, "dId=?", new String[] {String.valueOf(intValue8)}, null, null, null, null);
            cursor.moveToFirst();
            final int currentStatus = cursor.getInt(cursor.getColumnIndexOrThrow("dCurrentStatus"));
            final int progress1 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB1"));
            final int progress2 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB2"));
            final int progress3 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB3"));
            final int progress4 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB4"));
            final int progress5 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB5"));
            final int progress6 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB6"));
            final int progress7 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB7"));
            final int progress8 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB8"));
            final int progress9 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB9"));
            final int progress10 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB10"));
            final int progress11 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB11"));
            final int progress12 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB12"));
            final int progress13 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB13"));
            final int progress14 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB14"));
            final int progress15 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB15"));
            final int progress16 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB16"));
            final int progress17 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB17"));
            final int progress18 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB18"));
            final int progress19 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB19"));
            final int progress20 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB20"));
            final int progress21 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB21"));
            final int progress22 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB22"));
            final int progress23 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB23"));
            final int progress24 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB24"));
            final int progress25 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB25"));
            final int progress26 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB26"));
            final int progress27 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB27"));
            final int progress28 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB28"));
            final int progress29 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB29"));
            final int progress30 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB30"));
            final int progress31 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB31"));
            final int progress32 = cursor.getInt(cursor.getColumnIndexOrThrow("dTPB32"));
            cursor.close();

            // Same rule as every other branch: status 2 animates all thirty-two bars, and any
            // other status sets them without animation.
            if (currentStatus == 2) {
                progressViewHolder2.segmentBar1.setProgress(progress1, true);
                progressViewHolder2.segmentBar2.setProgress(progress2, true);
                progressViewHolder2.segmentBar3.setProgress(progress3, true);
                progressViewHolder2.segmentBar4.setProgress(progress4, true);
                progressViewHolder2.segmentBar5.setProgress(progress5, true);
                progressViewHolder2.segmentBar6.setProgress(progress6, true);
                progressViewHolder2.segmentBar7.setProgress(progress7, true);
                progressViewHolder2.segmentBar8.setProgress(progress8, true);
                progressViewHolder2.segmentBar9.setProgress(progress9, true);
                progressViewHolder2.segmentBar10.setProgress(progress10, true);
                progressViewHolder2.segmentBar11.setProgress(progress11, true);
                progressViewHolder2.segmentBar12.setProgress(progress12, true);
                progressViewHolder2.segmentBar13.setProgress(progress13, true);
                progressViewHolder2.segmentBar14.setProgress(progress14, true);
                progressViewHolder2.segmentBar15.setProgress(progress15, true);
                progressViewHolder2.segmentBar16.setProgress(progress16, true);
                progressViewHolder2.segmentBar17.setProgress(progress17, true);
                progressViewHolder2.segmentBar18.setProgress(progress18, true);
                progressViewHolder2.segmentBar19.setProgress(progress19, true);
                progressViewHolder2.segmentBar20.setProgress(progress20, true);
                progressViewHolder2.segmentBar21.setProgress(progress21, true);
                progressViewHolder2.segmentBar22.setProgress(progress22, true);
                progressViewHolder2.segmentBar23.setProgress(progress23, true);
                progressViewHolder2.segmentBar24.setProgress(progress24, true);
                progressViewHolder2.segmentBar25.setProgress(progress25, true);
                progressViewHolder2.segmentBar26.setProgress(progress26, true);
                progressViewHolder2.segmentBar27.setProgress(progress27, true);
                progressViewHolder2.segmentBar28.setProgress(progress28, true);
                progressViewHolder2.segmentBar29.setProgress(progress29, true);
                progressViewHolder2.segmentBar30.setProgress(progress30, true);
                progressViewHolder2.segmentBar31.setProgress(progress31, true);
                progressViewHolder2.segmentBar32.setProgress(progress32, true);
            } else {
                progressViewHolder2.segmentBar1.setProgress(progress1, false);
                progressViewHolder2.segmentBar2.setProgress(progress2, false);
                progressViewHolder2.segmentBar3.setProgress(progress3, false);
                progressViewHolder2.segmentBar4.setProgress(progress4, false);
                progressViewHolder2.segmentBar5.setProgress(progress5, false);
                progressViewHolder2.segmentBar6.setProgress(progress6, false);
                progressViewHolder2.segmentBar7.setProgress(progress7, false);
                progressViewHolder2.segmentBar8.setProgress(progress8, false);
                progressViewHolder2.segmentBar9.setProgress(progress9, false);
                progressViewHolder2.segmentBar10.setProgress(progress10, false);
                progressViewHolder2.segmentBar11.setProgress(progress11, false);
                progressViewHolder2.segmentBar12.setProgress(progress12, false);
                progressViewHolder2.segmentBar13.setProgress(progress13, false);
                progressViewHolder2.segmentBar14.setProgress(progress14, false);
                progressViewHolder2.segmentBar15.setProgress(progress15, false);
                progressViewHolder2.segmentBar16.setProgress(progress16, false);
                progressViewHolder2.segmentBar17.setProgress(progress17, false);
                progressViewHolder2.segmentBar18.setProgress(progress18, false);
                progressViewHolder2.segmentBar19.setProgress(progress19, false);
                progressViewHolder2.segmentBar20.setProgress(progress20, false);
                progressViewHolder2.segmentBar21.setProgress(progress21, false);
                progressViewHolder2.segmentBar22.setProgress(progress22, false);
                progressViewHolder2.segmentBar23.setProgress(progress23, false);
                progressViewHolder2.segmentBar24.setProgress(progress24, false);
                progressViewHolder2.segmentBar25.setProgress(progress25, false);
                progressViewHolder2.segmentBar26.setProgress(progress26, false);
                progressViewHolder2.segmentBar27.setProgress(progress27, false);
                progressViewHolder2.segmentBar28.setProgress(progress28, false);
                progressViewHolder2.segmentBar29.setProgress(progress29, false);
                progressViewHolder2.segmentBar30.setProgress(progress30, false);
                progressViewHolder2.segmentBar31.setProgress(progress31, false);
                progressViewHolder2.segmentBar32.setProgress(progress32, false);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Maps each supported segment count (1, 2, 4, 6, 8, 16 and 32) to its own layout and
        // holder. Every holder except EmptyHolder also receives this adapter along with the
        // inflated view. Views are inflated with attachToRoot false because RecyclerView attaches
        // them itself.
        if (type != 1) {
            if (type != 2) {
                if (type != 4) {
                    if (type != 6) {
                        if (type != 8) {
                            if (type != 16) {
                                if (type != 32) {
                                    // Every other type ends here, including the -1 that
                                    // getItemViewType returns when its lookup fails, so those rows
                                    // get the empty layout and bind nothing.
                                    return new EmptyHolder(inflater.inflate(2131427393, parent, false));
                                }
                                return new ProgressViewHolder2(this, inflater.inflate(2131427406, parent, false));
                            }
                            return new SixteenProgressHolder(this, inflater.inflate(2131427405, parent, false));
                        }
                        return new ProgressViewHolder(this, inflater.inflate(2131427401, parent, false));
                    }
                    return new SixProgressHolder(this, inflater.inflate(2131427404, parent, false));
                }
                return new QuadProgressHolder(this, inflater.inflate(2131427402, parent, false));
            }
            return new SimpleProgressViewHolder(this, inflater.inflate(2131427407, parent, false));
        }
        return new SingleProgressHolder(this, inflater.inflate(2131427403, parent, false));
    }

    /**
     * Moves each task whose stored status is 7 from this list to the front of the activity's
     * completed page, notifying both adapters of each single change.
     */
    public final void removeCompletedTasks() {
        // Iterates over a copy because matching ids are removed from taskIds inside the loop.
        // Removing while walking the live ArrayList would make its iterator throw
        // ConcurrentModificationException.
        for (final Integer taskId : new ArrayList<Integer>(taskIds)) {
            final int intValue = taskId;
            final SQLiteDatabase database = DownloadStore.database;
            final String[] columns = new String[]{"dCurrentStatus"};
            final String[] selectionArgs = {String.valueOf(intValue)};
            final Cursor cursor = database.query("downloadTasksTBL", columns, "dId=?", selectionArgs, null, null, null, null);
            // A task id with no matching row is skipped, so the sweep carries on with the rest.
            if (!cursor.moveToFirst()) {
                cursor.close();
                continue;
            }
            final int currentStatus = cursor.getInt(cursor.getColumnIndexOrThrow("dCurrentStatus"));
            cursor.close();
            // Tasks with status 7 move over to the activity's completed list
            if (currentStatus == 7) {
                // The index is taken before the removal so that notifyItemRemoved reports the
                // row's old position. remove is given the Integer, so it removes by value, not by
                // index. Example: for taskIds [9, 7, 4] with task 7 at status 7, the index is 1,
                // taskIds becomes [9, 4], row 1 is removed, and 7 is inserted at row 0 of the
                // completed page.
                final int indexOf = taskIds.indexOf(taskId);
                taskIds.remove(taskId);
                notifyItemRemoved(indexOf);
                // Each finished task is inserted at index 0 and the completed list scrolls there,
                // so within one sweep the task processed last ends up on top.
                final DownloadTaskAdapter completedPage = activity.completedPage;
                completedPage.taskIds.add(0, taskId);
                completedPage.notifyItemRangeInserted(0, 1);
                completedPage.recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Builds and shows a dialog holding the text of the given string resource. Neither a touch
     * outside nor the back key can cancel it, so the caller has to keep the returned dialog and
     * dismiss it.
     */
    public final AlertDialog showMessageDialog(int messageRes) {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        // rootLayout is passed only for layout parameters. attachToRoot is false, so the view goes
        // into the dialog rather than onto the screen.
        final View view = inflater.inflate(2131427470, rootLayout, false);
        messageText = view.findViewById(2131231336);
        // setText with an int treats it as a string resource id, so messageRes has to be a
        // resource id, not a number to display.
        messageText.setText(messageRes);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        // The window and its attributes are null-checked before the animation style and gravity
        // are changed. If either is missing, the dialog still shows with default placement.
        final Window window = dialog.getWindow();
        if (window != null) {
            final WindowManager.LayoutParams attrs = window.getAttributes();
            if (attrs != null) {
                attrs.windowAnimations = 2131820860;
                attrs.gravity = 80;
                window.setAttributes(attrs);
            }
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Opens the edit dialog for one task: it loads the task's stored request and wires the URL
     * field and the paste button to the same fetch setup. segmentCount is passed unchanged to both
     * the fetch action and the paste listener. Any exception while building the dialog ends the
     * method with no dialog shown.
     */
    public final void showEditDialog(int taskId, int segmentCount) {
        try {
            final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
            final View view = inflater.inflate(2131427501, rootLayout, false);
            builder.setView(view);
            // Stored in progressDialog as soon as it is created, so that reset and
            // clearSelectionAndRefresh can reach it and dismiss it.
            progressDialog = builder.create();
            final NestedScrollView scrollView = view.findViewById(2131231175);
            final NestedScrollView actionView = view.findViewById(2131231361);
            ((MaterialButton) actionView.findViewById(2131231021)).setOnClickListener(new ActionClickListener2(actionView, 14, scrollView));
            final URLEditText urlEditText = view.findViewById(2131231621);
            final TextView textView = view.findViewById(2131231026);
            final TextView textView2 = view.findViewById(2131231328);
            final TextView textView3 = view.findViewById(2131231509);
            final TextView textView4 = view.findViewById(2131231042);
            final MaterialButton materialButton = view.findViewById(2131231357);
            final MaterialButton materialButton2 = view.findViewById(2131231499);
            final MaterialButton materialButton3 = view.findViewById(2131231285);
            final MaterialButton materialButton4 = view.findViewById(2131230858);
            final ImageButton pasteButton = view.findViewById(2131231323);
            final ProgressBar progressBar = view.findViewById(2131231249);

            // The task's stored request supplies the file name shown in textView4, and is also
            // handed to both the fetch action and the paste listener.
            final DownloadRequest request = DownloadStore.getDownload(taskId);
            textView4.setText((CharSequence) request.fileName);
            // One single-thread executor is shared by the URL field's action and the paste
            // listener, so any jobs they submit run one at a time in submission order. The dismiss
            // listener is given the same executor.
            final ExecutorService single = Executors.newSingleThreadExecutor();
            final UrlFetchAction fetchAction = new UrlFetchAction(this, urlEditText, single, request, pasteButton, progressBar, materialButton, materialButton2, materialButton3, materialButton4, textView, textView2, textView3, segmentCount);
            // The URL field has to exist in the layout. If it is missing, the exception thrown
            // here is caught by the outer catch, which ends the method before the dialog is shown.
            if (urlEditText == null) {
                throw new NullPointerException();
            }
            try {
                // The fetch action is added to the field's own listeners list. A
                // NullPointerException from that list is caught so that the paste button and the
                // dialog are still set up.
                urlEditText.listeners.add(fetchAction);
            } catch (NullPointerException e) {
            }
            pasteButton.setOnClickListener(new PasteClickListener(this, urlEditText, single, request, pasteButton, progressBar, materialButton, materialButton2, materialButton3, materialButton4, textView, textView2, textView3, segmentCount));
            progressDialog.setOnDismissListener(new ExecutorDismissListener(this, single));
            activity.destroyAdView();
            // Unlike showMessageDialog, this dialog can be cancelled by a touch outside or by
            // back. Cancelling also dismisses it, so the dismiss listener set above runs whichever
            // way it closes.
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setCancelable(true);
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Leaves selection mode without changing the list's contents. It redraws only the rows that
     * were selected or pending, then empties both lists and resets the activity's badge. Unlike
     * reset and clearSelectionAndRefresh, it neither dismisses the edit dialog nor moves completed
     * tasks.
     */
    public final void cancelSelection() {
        final FirstActivity activity = this.activity;
        final ArrayList taskIds = this.taskIds;
        final ArrayList selectedIds = this.selectedIds;
        final ArrayList pendingIds = this.pendingIds;
        // Cleared first so that the rebinds requested below draw every card unchecked. The lists
        // are still full at this point, which is needed to find the rows to notify.
        selectionMode = false;
        try {
            // The nested try/finally makes the pending rows be notified even if notifying a
            // selected row throws. The outer finally clears both lists and the badge even if
            // either loop throws.
            try {
                for (final Integer selectedId : (ArrayList<Integer>) selectedIds) {
                    // Each id is mapped back to its current position with indexOf, since rows
                    // shift as tasks are added or removed.
                    notifyItemChanged(taskIds.indexOf(selectedId));
                }
            } finally {
                for (final Integer pendingId : (ArrayList<Integer>) pendingIds) {
                    notifyItemChanged(taskIds.indexOf(pendingId));
                }
            }
        } finally {
            if (!selectedIds.isEmpty()) {
                selectedIds.clear();
            }
            if (!pendingIds.isEmpty()) {
                pendingIds.clear();
            }
            // The badge is set to 0 whatever count it showed, since no ids remain selected.
            activity.setBadgeCount(0);
        }
    }

    /** Coming back from a stop: both pages are read again from the store, as the start-up load reads them (active statuses 0 to 6 and the completed table, newest first), then the rows are redrawn as reset does. */
    public final void reload() {
        // taskIds is emptied and refilled in place rather than replaced, because ids and the
        // activity hold the same list object.
        taskIds.clear();
        // The seven placeholders take the strings 1 to 6 and 0, which covers every status from 0
        // to 6. Status 7 tasks are left to the completed page.
        taskIds.addAll(DownloadStore.queryIds("downloadTasksTBL", "dId", "dCurrentStatus IN (?,?,?,?,?,?,?)",
                new String[]{"1", "2", "3", "4", "5", "6", "0"}, "dId DESC"));
        // Downloads that ended while stopped sent their broadcast to no receiver, so the completed page is read again too
        // (dId is that table's row id, so dId DESC is the start-up load's last-to-first walk).
        final DownloadTaskAdapter completedPage = activity.completedPage;
        // Refilled in place like taskIds, then redrawn in full with notifyDataSetChanged, since
        // any of its rows may have changed.
        completedPage.taskIds.clear();
        completedPage.taskIds.addAll(DownloadStore.queryIds("completedTasksTBL", "dId", null, null, "dId DESC"));
        completedPage.notifyDataSetChanged();
        // reset redraws this page, empties the selection and runs the status 7 sweep, so a task
        // that finished between the query above and this call still moves over.
        reset();
    }

    /**
     * Drops all view state: it dismisses the edit dialog, leaves selection mode and redraws every
     * row. It then clears the selection lists, moves finished tasks out and tells the activity the
     * remaining count. Everything in the finally runs even if the redraw throws.
     */
    public final void reset() {
        final ArrayList taskIds = this.taskIds;
        final ArrayList pendingIds = this.pendingIds;
        final ArrayList selectedIds = this.selectedIds;
        final FirstActivity activity = this.activity;
        try {
            final AlertDialog progressDialog = this.progressDialog;
            // The dialog is dismissed and the field set to null, so a later reset or
            // clearSelectionAndRefresh skips it.
            if (progressDialog != null) {
                progressDialog.dismiss();
                this.progressDialog = null;
            }
            this.selectionMode = false;
            // Child views are removed first, and notifyDataSetChanged then marks every row for
            // rebinding. With selectionMode already false, those rebinds draw every card
            // unchecked.
            recyclerView.removeAllViews();
            notifyDataSetChanged();
        } finally {
            if (!selectedIds.isEmpty()) {
                selectedIds.clear();
            }
            if (!pendingIds.isEmpty()) {
                pendingIds.clear();
            }
            activity.setBadgeCount(0);
            // The completed-task sweep runs after selection state is cleared. Its try/finally
            // makes sure the notification update and activity selection cleanup still happen if
            // the sweep throws.
            try {
                removeCompletedTasks();
            } finally {
                // Runs after the sweep, so the count passed is the number of tasks still on this
                // page. For example, 5 ids with 2 at status 7 passes 3.
                activity.cancelPrimaryNotification(taskIds.size());
                activity.clearSelection();
            }
        }
    }

    /**
     * Same closing steps as reset, but only the rows that were selected or pending are refreshed
     * instead of the whole list. recyclerView is not used here, so this method does not depend on
     * that field being assigned.
     */
    public final void clearSelectionAndRefresh() {
        final ArrayList pendingIds = this.pendingIds;
        final ArrayList selectedIds = this.selectedIds;
        final ArrayList taskIds = this.taskIds;
        final FirstActivity activity = this.activity;
        try {
            final AlertDialog progressDialog = this.progressDialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
                this.progressDialog = null;
            }
            // Set before the notify loops so that each rebind draws its card unchecked.
            this.selectionMode = false;
            for (final Integer selectedId : (ArrayList<Integer>) selectedIds) {
                notifyItemChanged(taskIds.indexOf(selectedId));
            }
            for (final Integer pendingId : (ArrayList<Integer>) pendingIds) {
                notifyItemChanged(taskIds.indexOf(pendingId));
            }
        } finally {
            if (!selectedIds.isEmpty()) {
                selectedIds.clear();
            }
            if (!pendingIds.isEmpty()) {
                pendingIds.clear();
            }
            // The badge reset and the sweep sit in the finally, so they still run when a notify
            // call throws.
            activity.setBadgeCount(0);
            try {
                removeCompletedTasks();
            } finally {
                // As in reset, this runs after the sweep and so reports the number of tasks left
                // on this page.
                activity.cancelPrimaryNotification(taskIds.size());
                activity.clearSelection();
            }
        }
    }
}
