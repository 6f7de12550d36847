/*
 * Download-row holder with sixteen progress bars inside one container layout. Each bar is also
 * published under a matching segmentBarN field that points to the same object.
 */
package app.download;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public final class SixteenProgressHolder extends DownloadViewHolder {
    public final ProgressBar progress1;
    public final ProgressBar progress2;
    public final ProgressBar progress3;
    public final ProgressBar progress4;
    public final ProgressBar progress5;
    public final ProgressBar progress6;
    public final ProgressBar progress7;
    public final ProgressBar progress8;
    public final ProgressBar progress9;
    public final ProgressBar progress10;
    public final ProgressBar progress11;
    public final ProgressBar progress12;
    public final ProgressBar progress13;
    public final ProgressBar progress14;
    public final ProgressBar progress15;
    public final ProgressBar progress16;

    // TaskListAdapter binds the bars under these names.
    public final ProgressBar segmentBar1, segmentBar2, segmentBar3, segmentBar4, segmentBar5, segmentBar6, segmentBar7, segmentBar8, segmentBar9, segmentBar10, segmentBar11, segmentBar12, segmentBar13, segmentBar14, segmentBar15, segmentBar16;
    public SixteenProgressHolder(TaskListAdapter adapter, View view) {
        super(adapter, view);
        // All sixteen lookups are scoped to this container; bars 1 to 6 use the same IDs as the
        // Six and Quad holders.
        final LinearLayout layout = view.findViewById(2131231329);
        progress1 = layout.findViewById(2131231516);
        progress2 = layout.findViewById(2131231527);
        progress3 = layout.findViewById(2131231538);
        progress4 = layout.findViewById(2131231542);
        progress5 = layout.findViewById(2131231543);
        progress6 = layout.findViewById(2131231544);
        progress7 = layout.findViewById(2131231545);
        progress8 = layout.findViewById(2131231546);
        progress9 = layout.findViewById(2131231547);
        // Bars 10 to 16 use a separate run of IDs, so a bar's place is given by its field number,
        // not by its ID's order.
        progress10 = layout.findViewById(2131231517);
        progress11 = layout.findViewById(2131231518);
        progress12 = layout.findViewById(2131231519);
        progress13 = layout.findViewById(2131231520);
        progress14 = layout.findViewById(2131231521);
        progress15 = layout.findViewById(2131231522);
        progress16 = layout.findViewById(2131231523);
        // The aliases refer to the same objects as progress1 to progress16, so setting a
        // segmentBar updates that very bar.
        segmentBar1 = progress1;
        segmentBar2 = progress2;
        segmentBar3 = progress3;
        segmentBar4 = progress4;
        segmentBar5 = progress5;
        segmentBar6 = progress6;
        segmentBar7 = progress7;
        segmentBar8 = progress8;
        segmentBar9 = progress9;
        segmentBar10 = progress10;
        segmentBar11 = progress11;
        segmentBar12 = progress12;
        segmentBar13 = progress13;
        segmentBar14 = progress14;
        segmentBar15 = progress15;
        segmentBar16 = progress16;
    }
}
