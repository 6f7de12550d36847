package records;

/** A finished download: id, file name and the folder URI it was saved to. */
public class DownloadRecord {
    /**
     * The id is boxed, so a record whose id was never set holds null rather than 0.
     */
    public Integer id;
    public String fileName;
    public String folderUri;
}
