package app.validation;

import java.util.regex.Pattern;

/** The patterns an address is matched against; kind 1 is a dotted IPv4 address, one group per part. */
public final class PatternSet {
    public final Object patterns;

    public PatternSet(int kind) {
        patterns = new Pattern[]{Pattern.compile("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$")};
    }
}
