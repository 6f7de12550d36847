package text;

import java.io.File;

/** String join helpers. */
public final class CursorHelper {

    private CursorHelper() {
    }

    /**
     * Plain concatenation; a null part becomes the text "null".
     */
    public static String format(String first, String second) {
        return first + second;
    }

    public static String joinMessage(String message, String detail) {
        return message + detail;
    }

    /** A path joined from a folder and an entry name. */
    public static String join(String folder, String name) {
        // File joins with one separator: "a/" and "b" give "a/b".
        return new File(folder, name).getPath();
    }

    /** Appends the two parts to the builder and returns the text. */
    public static String appendAll(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
