/*
 * Binds two segment ProgressBars, itemPB1 and itemPB2, from the row's itemPBLayout, on top of
 * DownloadViewHolder's bindings.
 */
package app.download;

import android.view.View;
import talnoTro.gdm.R;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/** Download list holder with two progress bars. */
public final class SimpleProgressViewHolder extends DownloadViewHolder {
    public final ProgressBar segmentBar1;
    public final ProgressBar segmentBar2;

    public SimpleProgressViewHolder(TaskListAdapter adapter, View itemView) {
        super(adapter, itemView);
        // The row layout must include itemPBLayout, otherwise the lookups below throw
        // NullPointerException.
        LinearLayout segmentContainer = itemView.findViewById(R.id.itemPBLayout);
        this.segmentBar1 = segmentContainer.findViewById(R.id.itemPB1);
        this.segmentBar2 = segmentContainer.findViewById(R.id.itemPB2);
    }
}
