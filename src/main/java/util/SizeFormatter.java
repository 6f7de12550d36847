package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.text.DecimalFormat;

/** Byte, speed and time texts of the download rows, and a single-column content query. */
public final class SizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private SizeFormatter() {
    }

    /** Bytes in the largest unit that keeps the value at 1 or more, e.g. 1536 gives "1.5 KB". */
    public static String format(long bytes, DecimalFormat decimalFormat) {
        // Negative byte counts show as 0 B.
        double value = Math.max(0, bytes);
        int unit = 0;
        // Stops at TB, so 2048 TB prints as "2048 TB" rather than moving up a unit.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return decimalFormat.format(value) + " " + UNITS[unit];
    }

    public static String formatSize(long bytes, DecimalFormat decimalFormat) {
        return format(bytes, decimalFormat);
    }

    /** Bytes moved in one one-second tick, as a rate. */
    public static String formatSpeed(double bytesPerTick, DecimalFormat decimalFormat) {
        // The cast drops the fraction: 1023.9 bytes per tick shows as "1023 B/s".
        return format((long) bytesPerTick, decimalFormat) + "/s";
    }

    /** Time left from the remaining ticks (seconds) at the current rate. */
    public static String formatTimeLeft(long remainingBytes, long remainingTicks, DecimalFormat decimalFormat) {
        // With nothing left to fetch, the text is "0 s" however many ticks remain.
        return formatSeconds(remainingBytes <= 0 ? 0 : remainingTicks, decimalFormat);
    }

    /** Shown where no total size is known: the bytes received so far. */
    public static String formatElapsed(long downloadedBytes, DecimalFormat decimalFormat) {
        return format(downloadedBytes, decimalFormat);
    }

    private static String formatSeconds(long seconds, DecimalFormat decimalFormat) {
        // Seconds skip the decimal format. With one decimal place, 90 gives "1.5 min" and 5400
        // gives "1.5 h".
        if (seconds < 60) {
            return seconds + " s";
        }
        if (seconds < 3600) {
            return decimalFormat.format(seconds / 60.0) + " min";
        }
        return decimalFormat.format(seconds / 3600.0) + " h";
    }

    /** One column of the first row a content URI answers, or null. */
    public static String queryString(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            // The column is the only one asked for, so index 0 is that column.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
        }
        // A failed query, such as one without permission, answers null like a missing row.
        return null;
    }

    /** Ad mediation metadata: one string entry of the JSON options object. */
    public static void putJsonString(Object store, String key, String value) {
        // A store that is not a JSONObject throws ClassCastException; only JSONException is
        // swallowed.
        try {
            ((org.json.JSONObject) store).put(key, value);
        } catch (org.json.JSONException ignored) {
        }
    }
}
