package ads;

/**
 * One row read from the app database: a search engine, a search-history item or a download, as
 * DownloadStore fills it. Fields hold the column values as objects; callers cast them.
 * id = row id, url, title and subtitle as shown, name, path = favicon or file path,
 * kind = 1 for a bundled entry, type, isDefault, checked = current, first = id, second = path.
 */
public class HistoryEntry {
    public Object id;
    public Object url;
    public Object title;
    public Object subtitle;
    public Object name;
    public Object path;
    /**
     * For search engines this carries sEIsDefault, 1 for the bundled ones; history rows leave it
     * null.
     */
    public Object kind;
    public Object type;
    public Object isDefault;
    /**
     * Search engines fill both isDefault and checked from the same sEItemIsCurrent column.
     */
    public Object checked;
    public Object first;
    public Object second;
}
