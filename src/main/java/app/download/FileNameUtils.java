package app.download;

import android.webkit.URLUtil;

/**
 * File names for page downloads (DownloadTask adds the extension of the MIME type itself).
 */
public final class FileNameUtils {
    /** The name the link and its Content-Disposition suggest, without its extension. */
    public static String generateName(String url, String contentDisposition, String mimeType) {
        String name = URLUtil.guessFileName(url, contentDisposition, mimeType);
        int dot = name.lastIndexOf('.');
        // Only the last dot counts and a leading one is kept: "a.tar.gz" gives "a.tar", ".bashrc"
        // stays whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
