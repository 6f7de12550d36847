/*
 * Download-row holder with a single progress bar, found directly in the row view rather than
 * inside the container layout that the multi-bar holders use.
 */
package app.download;

import android.view.View;
import android.widget.ProgressBar;

public final class SingleProgressHolder extends DownloadViewHolder {
    public final ProgressBar progressBar;

    public SingleProgressHolder(TaskListAdapter adapter, View view) {
        super(adapter, view);
        progressBar = view.findViewById(2131231516);
    }
}
