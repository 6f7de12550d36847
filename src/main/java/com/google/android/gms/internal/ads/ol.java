package com.google.android.gms.internal.ads;

/**
 * The preferences row of userPreferencesTBL (upId 1), one field per column; DownloadStore.getSettings
 * fills it and DownloadStore.saveSettings writes it back. a = download folder URI, b = search engine
 * id, c = startup mode, d = search engine URL, e = home page, f = theme mode, g = theme id,
 * h = shutdown after downloads, i = dark mode, j = network type, k = auto resume, l = network retry,
 * m = default segments (slider position), n = security option, o = auto start downloads,
 * p = show battery optimization, q = browser tutorial due.
 */
public class ol {
    /**
     * Every field is untyped, so readers cast each one to its column's type, for example to
     * Integer.
     */
    public Object a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q;
}
