package records;

/** The saved file of a download: its name and the folder (tree URI) that holds it. */
public class FileRecord {
    public String fileName;
    /**
     * Together with fileName, this locates the saved file inside that tree.
     */
    public String directoryUri;
}
