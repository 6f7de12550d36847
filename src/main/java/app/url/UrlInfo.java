package app.url;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * What typed text looks like as an address: status 1 when it names a scheme ("x://"), -1 when it
 * cannot be a host (spaces or characters no host has), else 0; parts are the host's dot-separated
 * labels, e.g. "news.example.org/a" gives [news, example, org].
 */
public final class UrlInfo {
    /**
     * 1 when the text names a scheme before "://", -1 when the host cannot be a host name,
     * otherwise 0.
     */
    public final int status;
    public final ArrayList<String> parts = new ArrayList<>();

    public UrlInfo(String text) {
        String t = text.trim();
        int scheme = t.indexOf("://");
        String rest = scheme >= 0 ? t.substring(scheme + 3) : t;
        String host = rest.split("[/?#]", 2)[0];
        // A "://" at position 0 names no scheme, so such text falls through to the host check on
        // what follows it.
        if (scheme > 0) {
            status = 1;
        } else if (host.isEmpty() || !host.matches("[A-Za-z0-9.:\\-\\[\\]]+")) {
            status = -1;
        } else {
            status = 0;
        }
        // Labels are collected whatever the status, and empty ones are dropped, so "a..b" gives
        // [a, b].
        for (String label : host.split("\\.")) {
            if (!label.isEmpty()) parts.add(label);
        }
    }
}
