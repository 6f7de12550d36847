/*
 * RecyclerView item holder that adds eight ProgressBars to what DownloadViewHolder holds, all
 * looked up inside one LinearLayout of the item view. Each bar is stored twice, under a progress
 * name and a segmentBar name, and both names point to the same view.
 */
package app.download;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public final class ProgressViewHolder extends DownloadViewHolder {
    public final ProgressBar progressOne;
    public final ProgressBar progressTwo;
    public final ProgressBar progressThree;
    public final ProgressBar progressFour;
    public final ProgressBar progressFive;
    public final ProgressBar progressSix;
    public final ProgressBar progressSeven;
    public final ProgressBar progressEight;

    // TaskListAdapter binds the bars under these names.
    public final ProgressBar segmentBar1, segmentBar2, segmentBar3, segmentBar4, segmentBar5, segmentBar6, segmentBar7, segmentBar8;
    public ProgressViewHolder(TaskListAdapter taskListAdapter, View view) {
        super(taskListAdapter, view);
        // Bars are searched only within this container, so they must sit inside it. A bar id that
        // isn't found leaves a null field, and a missing container makes the next line throw.
        LinearLayout progressContainer = view.findViewById(2131231329);
        this.progressOne = progressContainer.findViewById(2131231516);
        this.progressTwo = progressContainer.findViewById(2131231527);
        this.progressThree = progressContainer.findViewById(2131231538);
        this.progressFour = progressContainer.findViewById(2131231542);
        this.progressFive = progressContainer.findViewById(2131231543);
        this.progressSix = progressContainer.findViewById(2131231544);
        this.progressSeven = progressContainer.findViewById(2131231545);
        this.progressEight = progressContainer.findViewById(2131231546);
        segmentBar1 = progressOne;
        segmentBar2 = progressTwo;
        segmentBar3 = progressThree;
        segmentBar4 = progressFour;
        segmentBar5 = progressFive;
        segmentBar6 = progressSix;
        segmentBar7 = progressSeven;
        segmentBar8 = progressEight;
    }
}
