package ads;

/** A home-page row of homePagesTBL: title, url and the favicon key (a file path or "R.drawable"). */
public class BookmarkEntry {
    public String title;
    public String url;
    /**
     * Holds hPItemFaviconPath as stored, so it is null when that column is NULL.
     */
    public String iconKey;
}
