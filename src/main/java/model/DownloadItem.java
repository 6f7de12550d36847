package model;

import models.ItemRecord;

/** A download as the delete and item-menu paths see it: id, file name and folder URI. */
public class DownloadItem extends ItemRecord {
    /**
     * Fixed at construction. A renamed or moved file needs a new DownloadItem.
     */
    public final int id;
    public final String fileName;
    public final String fileDir;

    public DownloadItem(int id, String fileName, String fileDir) {
        this.id = id;
        this.fileName = fileName;
        this.fileDir = fileDir;
    }

    public int getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileDir() {
        return fileDir;
    }
}
