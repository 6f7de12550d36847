package model;

/**
 * One download row of downloadTasksTBL, as DownloadStore reads and writes it. Each field below is
 * one column (named after it); segmentProgress1..32 are the per-segment percentages (dTPB1..32)
 * and segmentBytes1..32 the bytes done per segment (dTSS1..32).
 */
public class DownloadRequest {
    /** dId */
    public int id;
    /** dURL */
    public String url;
    /** dFileName */
    public String fileName;
    /** dFolderURI: tree URI of the folder the file is saved in */
    public String folderUri;
    /** dMimeType */
    public String mimeType;
    /** dUserAgent */
    public String userAgent;
    /** dCookies */
    public String cookies;
    /** dReferrer */
    public String referrer;
    /** dContentDisposition */
    public String contentDisposition;
    /** dTotalBytes: -1 or 0 when the server gave no size */
    public Long fileSize = 0L;
    /** dDownloadedBytes */
    public long downloadedBytes;
    /** dCurrentProgress (percent) */
    public int progress;
    /** dCurrentStatus */
    public int status;
    /** dDownloadSpeed: speed text, or a status word such as "Queued" */
    public String downloadSpeed;
    /** dTimeLeft */
    public String timeLeft;
    /** dWhichError */
    public String errorType;
    /** dSegmentsForDownloadTask: 1, 2, 4, 6, 8, 16 or 32 */
    public int threadCount;
    /** dChunkMode: 0 = known size (segmented), 1 = unknown size (one stream) */
    public int mode;
    /** dResumable: 1 when the server accepts ranges */
    public int resumable;
    /** dResumeState: "Resumable" / "Unresumable" text shown with the row */
    public String resumeState;
    /** dNetworkType: "NotAny" or the network the download waits for */
    public String networkType;
    /** dRetryCount */
    public int retryCount;
    /** dSizeText: "done/total" text shown with the row */
    public String sizeText;
    /** dCategory */
    public int category;
    /** dDescription */
    public String description;
    /** dThumbnailURL */
    public String thumbnailUrl;
    /** dFlags */
    public int flags;
    /**
     * Segment n's values sit in segmentProgressN and segmentBytesN. Numbering starts at 1, and
     * there are 32 slots to match the largest segment count.
     */
    public int segmentProgress1;
    public int segmentProgress2;
    public int segmentProgress3;
    public int segmentProgress4;
    public int segmentProgress5;
    public int segmentProgress6;
    public int segmentProgress7;
    public int segmentProgress8;
    public int segmentProgress9;
    public int segmentProgress10;
    public int segmentProgress11;
    public int segmentProgress12;
    public int segmentProgress13;
    public int segmentProgress14;
    public int segmentProgress15;
    public int segmentProgress16;
    public int segmentProgress17;
    public int segmentProgress18;
    public int segmentProgress19;
    public int segmentProgress20;
    public int segmentProgress21;
    public int segmentProgress22;
    public int segmentProgress23;
    public int segmentProgress24;
    public int segmentProgress25;
    public int segmentProgress26;
    public int segmentProgress27;
    public int segmentProgress28;
    public int segmentProgress29;
    public int segmentProgress30;
    public int segmentProgress31;
    public int segmentProgress32;
    /**
     * Longs, so a single segment can hold more bytes than an int allows.
     */
    public long segmentBytes1;
    public long segmentBytes2;
    public long segmentBytes3;
    public long segmentBytes4;
    public long segmentBytes5;
    public long segmentBytes6;
    public long segmentBytes7;
    public long segmentBytes8;
    public long segmentBytes9;
    public long segmentBytes10;
    public long segmentBytes11;
    public long segmentBytes12;
    public long segmentBytes13;
    public long segmentBytes14;
    public long segmentBytes15;
    public long segmentBytes16;
    public long segmentBytes17;
    public long segmentBytes18;
    public long segmentBytes19;
    public long segmentBytes20;
    public long segmentBytes21;
    public long segmentBytes22;
    public long segmentBytes23;
    public long segmentBytes24;
    public long segmentBytes25;
    public long segmentBytes26;
    public long segmentBytes27;
    public long segmentBytes28;
    public long segmentBytes29;
    public long segmentBytes30;
    public long segmentBytes31;
    public long segmentBytes32;

    public String getUrl() {
        return url;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * getResumeFlag and getRangeSupport both read resumable. The second one returns it boxed.
     */
    public int getResumeFlag() {
        return resumable;
    }

    public Integer getRangeSupport() {
        return resumable;
    }

    /**
     * Only the speed and time-left text have setters. Other fields are written directly.
     */
    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public void setTimeLeft(String timeLeft) {
        this.timeLeft = timeLeft;
    }
}
