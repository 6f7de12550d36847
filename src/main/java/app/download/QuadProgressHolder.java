/*
 * Download-row holder with four progress bars, looked up inside one container layout. Each bar is
 * also exposed under a segmentBarN name that refers to the same object.
 */
package app.download;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public final class QuadProgressHolder extends DownloadViewHolder {
    public final ProgressBar progress1, progress2, progress3, progress4;

    // TaskListAdapter binds the bars under these names.
    public final ProgressBar segmentBar1, segmentBar2, segmentBar3, segmentBar4;
    public QuadProgressHolder(TaskListAdapter adapter, View view) {
        super(adapter, view);
        // Bars are searched within the container, not the whole row; these four IDs are the same
        // as the first four in the Six and Sixteen holders.
        final LinearLayout layout = view.findViewById(2131231329);
        progress1 = layout.findViewById(2131231516);
        progress2 = layout.findViewById(2131231527);
        progress3 = layout.findViewById(2131231538);
        progress4 = layout.findViewById(2131231542);
        // The aliases are the same instances, so progressN and segmentBarN always point to one
        // bar.
        segmentBar1 = progress1;
        segmentBar2 = progress2;
        segmentBar3 = progress3;
        segmentBar4 = progress4;
    }
}
