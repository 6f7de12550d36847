package util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.URLUtil;

/** Text-emptiness checks and clipboard reads shared by the input dialogs. */
public final class StringChecks {

    private StringChecks() {
    }

    /** True when the text is non-null and has at least one character. */
    public static boolean hasText(CharSequence text) {
        // White space counts as text here; "  " passes.
        return text != null && text.length() > 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return hasText(text);
    }

    public static boolean isFilled(CharSequence text) {
        return hasText(text);
    }

    /** True when the text holds something besides white space. */
    public static boolean isNotBlank(String text) {
        // Unlike hasText, "  " is false here.
        return text != null && !text.trim().isEmpty();
    }

    public static boolean isValidUrl(String url) {
        // hasText runs first, so null and empty strings never reach URLUtil.
        return hasText(url) && URLUtil.isValidUrl(url);
    }

    /** The first item of the primary clip as text, or null when the clipboard is empty. */
    public static CharSequence getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return null;
        }
        // getPrimaryClip can still be null after hasPrimaryClip, hence the second check.
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // Items that are not text are coerced, so a URI item can give its content or the URI
        // string.
        return clip.getItemAt(0).coerceToText(context);
    }

    public static String readClipboard(Context context) {
        CharSequence text = getClipboardText(context);
        return text == null ? null : text.toString();
    }
}
