package work;

import text.StringFormats;

import work.tasks.SizeFormatter;

/**
 * Failed state, carrying the cause of the failure.
 */
public final class FailedState extends SizeFormatter {

    public final Throwable throwable;

    /**
     * The cause must not be null, because toString calls getMessage on it.
     */
    public FailedState(Throwable e) {
        throwable = e;
    }

    @Override
    public final String toString() {
        return StringFormats.format("FAILURE (", throwable.getMessage(), ")");
    }
}
