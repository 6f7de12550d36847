package work;

import work.tasks.SizeFormatter;

/**
 * State reported while the work is in progress.
 */
public final class RunningState extends SizeFormatter {

    /**
     * Fixed label. The class has no fields, so all instances are interchangeable.
     */
    @Override
    public final String toString() {
        return "IN_PROGRESS";
    }
}
