package text;

/** String building helpers. */
public final class StringFormats {

    private StringFormats() {
    }

    public static String format(String first, String second, String third) {
        return first + second + third;
    }

    /** Wraps a query in SQL LIKE wildcards: ("%", q, "%") gives "%q%". */
    public static String wrapWithWildcards(String prefix, String value, String suffix) {
        // No escaping: % or _ inside the value still act as LIKE wildcards.
        return prefix + value + suffix;
    }

    /** Starts a builder with the five parts, for callers that append more. */
    public static StringBuilder concat(String a, String b, String c, String d, String e) {
        // Null parts are appended as the text "null".
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }
}
