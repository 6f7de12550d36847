/*
 * Download-row holder with six progress bars inside one container layout. Each bar is also
 * published under a matching segmentBarN field.
 */
package app.download;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public final class SixProgressHolder extends DownloadViewHolder {
    public final ProgressBar progress1;
    public final ProgressBar progress2;
    public final ProgressBar progress3;
    public final ProgressBar progress4;
    public final ProgressBar progress5;
    public final ProgressBar progress6;

    // TaskListAdapter binds the bars under these names.
    public final ProgressBar segmentBar1, segmentBar2, segmentBar3, segmentBar4, segmentBar5, segmentBar6;
    public SixProgressHolder(TaskListAdapter adapter, View view) {
        super(adapter, view);
        // Lookups are scoped to this container; the first four IDs are shared with
        // QuadProgressHolder, so those layouts must keep the same IDs.
        final LinearLayout layout = view.findViewById(2131231329);
        progress1 = layout.findViewById(2131231516);
        progress2 = layout.findViewById(2131231527);
        progress3 = layout.findViewById(2131231538);
        progress4 = layout.findViewById(2131231542);
        progress5 = layout.findViewById(2131231543);
        progress6 = layout.findViewById(2131231544);
        // The aliases refer to the same objects; no new bars are made.
        segmentBar1 = progress1;
        segmentBar2 = progress2;
        segmentBar3 = progress3;
        segmentBar4 = progress4;
        segmentBar5 = progress5;
        segmentBar6 = progress6;
    }
}
