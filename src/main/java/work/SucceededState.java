package work;

import work.tasks.SizeFormatter;

/**
 * State reported when the work has succeeded.
 */
public final class SucceededState extends SizeFormatter {
    /**
     * Fixed label with no fields, so one shared instance is enough.
     */
    @Override
    public final String toString() {
        return "SUCCESS";
    }
}
