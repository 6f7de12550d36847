/*
 * Holds the WorkDatabase and BackgroundExecutor for progress updates; TaskRunnable's branch 0
 * reads workDatabase from it and runs its transactions there.
 */
package work.tasks;

import androidx.work.impl.WorkDatabase;

import work.Logger2;
import work.WorkTask;
import executor.BackgroundExecutor;

public final class WorkProgressUpdater implements WorkTask {
    public static final String TAG = Logger2.formatTag("WorkProgressUpdater");
    public final BackgroundExecutor taskExecutor;
    public final WorkDatabase workDatabase;

    public WorkProgressUpdater(WorkDatabase workDatabase, BackgroundExecutor taskExecutor) {
        this.workDatabase = workDatabase;
        this.taskExecutor = taskExecutor;
    }
}
