package app.download;

import android.content.ContentResolver;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import talnoTro.gdm.activities.DownloadingService;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import model.DownloadRequest;
import v3.DownloadTask2;

/**
 * Downloads one byte range of a shared file into its place in the output. The range runs from
 * rangeStart to rangeEnd, inclusive as used in the Range header. bytesDone is the count already
 * written for this segment. State codes on the task are 0 while running; any other value stops the
 * read loop and blocks every retry path below.
 */
public final class DownloadWorker implements Runnable {

    public long rangeStart;
    public long rangeEnd;
    public long bytesDone;

    public HttpURLConnection connection = null;
    public BufferedInputStream input = null;

    public int retryCount = 0;

    public final int chunkIndex;
    public final DownloadTask2 task;


    public DownloadWorker(DownloadTask2 task, long start, long end, long bytesDone, int index) {
        this.chunkIndex = index;
        this.task   = task;

        this.rangeStart = start;
        this.rangeEnd   = end;

        this.bytesDone  = bytesDone;
    }



    @Override
    public final void run() {
        this.startDownload();
    }

    /**
     * The slot picks the segment body, by the same table as setPosition and DownloadTask2.
     */
    public final void startDownload() {
        switch (chunkIndex) {
            case 0: download4(); break;
            case 1: download19(); break;
            case 2: downloadLoop(); break;
            case 3: transfer2(); break;
            case 4: downloadSegmentP12(); break;
            case 5: download7(); break;
            case 6: downloadP14(); break;
            case 7: transferP15(); break;
            case 8: downloadP16(); break;
            case 9: downloadSegmentP17(); break;
            case 10: downloadP18(); break;
            case 11: downloadSegmentP19(); break;
            case 12: downloadFile2(); break;
            case 13: downloadSegmentP21(); break;
            case 14: downloadP22(); break;
            case 15: transferP23(); break;
            case 16: downloadSegmentP24(); break;
            case 17: runDownload3(); break;
            case 18: download16(); break;
            case 19: downloadRange(); break;
            case 20: downloadRangeP28(); break;
            case 21: downloadSegmentP29(); break;
            case 22: downloadChunks(); break;
            case 23: download(); break;
            case 24: download2(); break;
            case 25: runDownload(); break;
            case 26: transfer(); break;
            case 27: downloadSegment(); break;
            case 28: downloadFile(); break;
            default: runDownload2(); break;
        }
    }

    /** Runs the slot's body again over the range that setPosition has just computed. */
    private final void runTask() {
        rangeStart = position;
        rangeEnd = chunkEnd;
        bytesDone = bytesComplete;
        startDownload();
    }

    /**
     * Closes the file descriptor, then the stream, then the connection; each failure is swallowed
     * so the later releases still run.
     */
    public final void closeQuietly(ParcelFileDescriptor pfd) {
        if (pfd != null) {
            try { pfd.close(); } catch (IOException ignored) {}
        }
        if (input != null) {
            try { input.close(); } catch (Exception ignored) {}
        }
        if (connection != null) {
            try { connection.disconnect(); } catch (Exception ignored) {}
        }
    }

    public final void closeResources(ParcelFileDescriptor pfd) { closeQuietly(pfd); }

    public final void closeConnection(ParcelFileDescriptor pfd) { closeQuietly(pfd); }

    public final void restartFrom(long position) { setPosition(position); }

    /** Lets a checked Throwable leave a method that does not declare it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw DownloadWorker.<T>rethrow(thrown);
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw DownloadWorker.<T>rethrow(thrown);
    }

    /**
     * DownloadTask2's accessors under the class name that five of the merged pieces use (it
     * shadows app.download.DownloadTask, the browser's thread, inside this class only).
     */
    private static final class DownloadTask {
        static AtomicInteger getState(DownloadTask2 task) {
            return DownloadTask2.getState(task);
        }

        static int getDownloadId(DownloadTask2 task) {
            return DownloadTask2.getDownloadId(task);
        }

        static Uri getFileUri(DownloadTask2 task) {
            return DownloadTask2.getFileUri(task);
        }

        static long getSegmentSize(DownloadTask2 task) {
            return DownloadTask2.getSegmentSize(task);
        }
    }

    /** Holds the task's geometry under the names setPosition reads. */
    private static final class Geometry {
        final int chunkCount;
        final long chunkSize, contentLength;

        Geometry(DownloadTask2 t) {
            chunkCount = t.segmentCount;
            chunkSize = t.segmentSize;
            contentLength = t.totalSize;
        }
    }

	/**
	 * Absolute byte offset in the content where reading resumes. setPosition sets it from a
	 * chunk-relative offset.
	 */
	public long position;
	/**
	 * Exclusive end offset of this worker's chunk. It is contentLength for the final chunk and the
	 * next chunk boundary otherwise.
	 */
	public long chunkEnd;
	/**
	 * Bytes of this chunk already covered, measured from the chunk's start rather than from the
	 * start of the content.
	 */
	public long bytesComplete;
	
	// Each worker slot maps to a fixed chunk number; the last chunk ends at the content length.
	public final void setPosition(long position)
	{
		final Geometry task = new Geometry(this.task);
		// Slot numbers do not map to chunk numbers in order. For example, slot 0 reads chunk 8 and
		// slot 9 reads chunk 1. Every case applies the same arithmetic with its own chunk number
		// N, so changing a mapping means changing N in all four places in that case.
		switch (chunkIndex)
		{
			case 0:
			{
				// Only the final chunk (N == chunkCount - 1) ends at contentLength. This lets the
				// last chunk absorb a remainder when contentLength is not a multiple of chunkSize.
				if (8 == task.chunkCount - 1)
				{
					// The parameter is relative to the chunk start. For example, with chunkSize
					// 1000 and position 250, this gives 8 * 1000 + 250 = 8250.
					this.position = task.chunkSize * 8 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 8 + position;
					// Same example: the end is 1000 * 9 = 9000, exclusive, which is where chunk 9
					// begins.
					chunkEnd = task.chunkSize * (8 + 1);
				}

				// This recovers the relative offset that was passed in. Same example: 8250 - 8000
				// = 250.
				bytesComplete = this.position - task.chunkSize * 8;
				// runTask is called only while bytes remain. A position at or past chunkEnd means
				// the chunk is already complete, and nothing is started.
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 1:
			{
				if (18 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 18 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 18 + position;
					chunkEnd = task.chunkSize * (18 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 18;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 2:
			{
				if (11 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 11 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 11 + position;
					chunkEnd = task.chunkSize * (11 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 11;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 3:
			{
				if (15 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 15 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 15 + position;
					chunkEnd = task.chunkSize * (15 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 15;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 4:
			{
				if (5 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 5 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 5 + position;
					chunkEnd = task.chunkSize * (5 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 5;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 5:
			{
				if (4 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 4 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 4 + position;
					chunkEnd = task.chunkSize * (4 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 4;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 6:
			{
				if (14 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 14 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 14 + position;
					chunkEnd = task.chunkSize * (14 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 14;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 7:
			{
				if (9 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 9 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 9 + position;
					chunkEnd = task.chunkSize * (9 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 9;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 8:
			{
				if (19 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 19 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 19 + position;
					chunkEnd = task.chunkSize * (19 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 19;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 9:
			{
				if (1 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 1 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 1 + position;
					chunkEnd = task.chunkSize * (1 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 1;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 10:
			{
				if (7 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 7 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 7 + position;
					chunkEnd = task.chunkSize * (7 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 7;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 11:
			{
				if (17 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 17 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 17 + position;
					chunkEnd = task.chunkSize * (17 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 17;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 12:
			{
				if (6 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 6 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 6 + position;
					chunkEnd = task.chunkSize * (6 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 6;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 13:
			{
				if (16 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 16 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 16 + position;
					chunkEnd = task.chunkSize * (16 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 16;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 14:
			{
				if (10 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 10 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 10 + position;
					chunkEnd = task.chunkSize * (10 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 10;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 15:
			{
				if (13 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 13 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 13 + position;
					chunkEnd = task.chunkSize * (13 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 13;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 16:
			{
				if (30 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 30 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 30 + position;
					chunkEnd = task.chunkSize * (30 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 30;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			// Slot 17 maps to chunk 31 and always ends at contentLength, with no check against
			// chunkCount. Chunk 31 is therefore treated as the final chunk regardless of
			// chunkCount.
			case 17:
			{
				// For example, with chunkSize 1000 and position 0, the start is 31000. If
				// contentLength is 31000 or less, the check below skips runTask.
				this.position = task.chunkSize * 31 + position;
				chunkEnd = task.contentLength;

				bytesComplete = this.position - task.chunkSize * 31;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 18:
			{
				if (3 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 3 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 3 + position;
					chunkEnd = task.chunkSize * (3 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 3;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 19:
			{
				if (12 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 12 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 12 + position;
					chunkEnd = task.chunkSize * (12 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 12;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			// Slot 20 is the one case where the slot number and the chunk number are the same.
			case 20:
			{
				if (20 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 20 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 20 + position;
					chunkEnd = task.chunkSize * (20 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 20;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 21:
			{
				if (28 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 28 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 28 + position;
					chunkEnd = task.chunkSize * (28 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 28;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 22:
			{
				if (25 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 25 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 25 + position;
					chunkEnd = task.chunkSize * (25 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 25;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 23:
			{
				if (24 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 24 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 24 + position;
					chunkEnd = task.chunkSize * (24 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 24;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 24:
			{
				if (29 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 29 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 29 + position;
					chunkEnd = task.chunkSize * (29 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 29;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 25:
			{
				if (21 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 21 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 21 + position;
					chunkEnd = task.chunkSize * (21 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 21;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 26:
			{
				if (27 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 27 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 27 + position;
					chunkEnd = task.chunkSize * (27 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 27;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 27:
			{
				if (26 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 26 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 26 + position;
					chunkEnd = task.chunkSize * (26 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 26;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 28:
			{
				if (23 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 23 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 23 + position;
					chunkEnd = task.chunkSize * (23 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 23;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			// Every slot not listed above falls here, including 29 and higher and any negative
			// value, and maps to chunk 22. Adding a new slot needs its own case above this one, or
			// it will share chunk 22.
			default:
			{
				// As in every case, chunk 22 ends at contentLength only when it is the final
				// chunk. Otherwise it ends at chunkSize * 23.
				if (22 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 22 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 22 + position;
					chunkEnd = task.chunkSize * (22 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 22;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
		}
	}








    private final void download4() {
        ParcelFileDescriptor pfd = null;
        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            DownloadingService service = task.service;
            DownloadingService.broadcastDownloadId(
                    service,
                    DownloadTask2.getDownloadId(task));
            DownloadStore store = DownloadingService.getDatabase(service);
            DownloadRequest request = store.getDownload(DownloadTask2.getDownloadId(task));
            String path = request.getUrl();
            connection = (HttpURLConnection) new URL(path).openConnection();
            // The Range header is sent only when the server advertised range support; otherwise
            // the whole body is fetched from the start.
            if (request.getRangeSupport() == 1) {
                String segmentDownload = "bytes=" + rangeStart + "-" + rangeEnd;
                connection.setRequestProperty("Range", segmentDownload);
            }
            connection.setReadTimeout(1000 * 10);
            connection.setConnectTimeout(1000 * 10);
            String userAgent = request.getUserAgent();
            connection.setRequestProperty("User-Agent", userAgent);
            int responseCode = connection.getResponseCode();
            // Responses are grouped by their first digit, so 200 and 206 both fall into the
            // success branch.
            switch (responseCode / 100) {
                // success
                case 2:
                    // resets the retry count
                    retryCount = 0;
                    input = new BufferedInputStream(connection.getInputStream());
                    byte[] DATA = new byte[32768];
                    int usedBufferSize;
                    // get the file descriptor
                    pfd = service.getContentResolver().openFileDescriptor(
                            DownloadTask2.getFileUri(task), "rw");
                    FileDescriptor writeFD = pfd != null ? pfd.getFileDescriptor() : null;
                    if (writeFD != null) {
                        // Each worker writes its own byte range into one shared file, so the
                        // descriptor is positioned at the segment start before any write; without
                        // this every segment would overwrite the file head.
                        Os.lseek(writeFD, rangeStart, OsConstants.SEEK_SET);
                        while ((usedBufferSize = input.read(DATA)) > 0) {
                            // A non-zero task state means another worker or the user stopped the
                            // download; the loop exits before writing so no bytes land after that.
                            if (DownloadTask2.getState(task).get() != 0)
                                break;
                            writeFully(writeFD, DATA, usedBufferSize);
                            bytesDone += usedBufferSize;
                            // Progress is a percentage of the segment, e.g. 16384 bytes done of a
                            // 65536-byte segment gives 25; the multiply by 100 happens in long
                            // arithmetic before the divide so small segments don't round to zero.
                            int totalPercentage = (int) (bytesDone * 100 / DownloadTask2.getSegmentSize(task));
                            DownloadTask2.getSegmentState9(task).set(totalPercentage);
                            DownloadTask2.getSegmentBytes9(task).set(bytesDone);
                        }
                    }
                    break;
                // On Server Errors, a resumable download is retried up to five consecutive times
                case 5:
                    try {
                        if (DownloadTask2.getState(task).get() != 0) break;
                        // Without range support a restart would have to begin from byte zero, so
                        // the download is marked with state 4 instead of reconnecting.
                        if (request.getRangeSupport() != 1 || retryCount > 4) {
                            DownloadTask2.getState(task).set(4);
                            break;
                        }
                        retryCount++;
                        // first close the connection
                        closeQuietly(null);
                        // then again set the file pointer to a new connection
                        setPosition(DownloadTask2.getSegmentBytes9(task).get());
                    } catch (Exception exception) {
                        // noop
                    }
                    break;
                // any other response is retried a limited number of times
                default:
                    try {
                        if (DownloadTask2.getState(task).get() != 0) break;
                        // Allows at most five reconnects for unexpected status codes, and none
                        // when the server has no range support.
                        if (retryCount > 4 || request.getRangeSupport() == 0) {
                            DownloadTask2.getState(task).set(3);
                            break;
                        }
                        retryCount++;
                        closeQuietly(null);
                        setPosition(DownloadTask2.getSegmentBytes9(task).get());
                    } catch (Exception exception) {
                        // noop
                    }
                    break;
            }
        } catch (SocketTimeoutException socketTimeoutException) {
            // timeout; reconnect while the download is still active
            try {
                label267:
                {
                    // A timeout reconnects without consuming the retry count, but only while the
                    // store still lists the download as active; otherwise state 5 is recorded.
                    if (DownloadTask2.getState(task).get() != 0) break label267;
                    DownloadingService service = task.service;
                    DownloadStore database = DownloadingService.getDatabase(service);
                    int downloadId = DownloadTask2.getDownloadId(task);
                    if (database.canRetry(downloadId)) {
                        closeQuietly(pfd);
                        long position = DownloadTask2.getSegmentBytes9(task).get();
                        setPosition(position);
                        break label267;
                    }
                    DownloadTask2.getState(task).set(5);
                }
            } catch (Exception exception) {
                // noop
            }
        } catch (MalformedURLException malformedURLException) {
            try {
                label267:
                {
                    if (DownloadTask2.getState(task).get() != 0) break label267;
                    // A malformed address is retried only within the same five-attempt budget as
                    // other failures before state 3 is set.
                    if (retryCount <= 4) {
                        DownloadingService service = task.service;
                        DownloadStore database = DownloadingService.getDatabase(service);
                        int downloadId = DownloadTask2.getDownloadId(task);
                        if (database.canRetry(downloadId)) {
                            retryCount++;
                            closeQuietly(pfd);
                            long position = DownloadTask2.getSegmentBytes9(task).get();
                            setPosition(position);
                            break label267;
                        }
                    }
                    DownloadTask2.getState(task).set(3);
                }
            } catch (Exception exception) {
                // noop
            }
        } catch (FileNotFoundException | ErrnoException exception) {
            // can't get file descriptor for the destination file; fail the download
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    DownloadTask2.getState(task).set(6);
                }
            } catch (Exception exception1) {
                // noop
            }
        } catch (IOException exception) {
            // probably network error occurred
            try {
                label267:
                {
                    AtomicInteger state = DownloadTask2.getState(task);
                    DownloadingService service = task.service;
                    if (state.get() != 0) break label267;
                    if (exception.getCause() instanceof ErrnoException) {
                        DownloadTask2.getState(task).set(6);
                        break label267;
                    }
                    // Network I/O failures reconnect only when auto-resume is enabled, the
                    // download is active and an internet-capable network exists; any other case
                    // ends with state 1.
                    if (DownloadingService.getDatabase(service).getNetworkRetrySetting() == 1) {
                        DownloadStore database = DownloadingService.getDatabase(service);
                        int downloadId = DownloadTask2.getDownloadId(task);
                        if (database.canRetry(downloadId)) {
                            // reconnect only when an internet-capable network is active
                            NetworkCapabilities capabilities = DownloadingService.getConnectivityManager(service)
                                    .getNetworkCapabilities(DownloadingService.getConnectivityManager(service)
                                            .getActiveNetwork());
                            if (capabilities != null
                                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                                closeQuietly(pfd);
                                long position = DownloadTask2.getSegmentBytes9(task).get();
                                setPosition(position);
                                break label267;
                            }
                        }
                    }
                    DownloadTask2.getState(task).set(1);
                }
            } catch (Exception exception1) {
                // noop
            }
        } catch (Exception exception) {
            // any other exception occurred
            try {
                label267:
                {
                    if (DownloadTask2.getState(task).get() != 0) break label267;
                    DownloadingService service = task.service;
                    DownloadStore database = DownloadingService.getDatabase(service);
                    int downloadId = DownloadTask2.getDownloadId(task);
                    if (database.canRetry(downloadId)) {
                        closeQuietly(pfd);
                        long position = DownloadTask2.getSegmentBytes9(task).get();
                        setPosition(position);
                        break label267;
                    }
                    DownloadTask2.getState(task).set(5);
                }
            } catch (Exception exception1) {
                // noop
            }
        } finally {
            // Cleanup runs on every path, including after a reconnect has been started, so this
            // attempt's descriptor, stream and connection are never left open.
            if (pfd != null) try {
                pfd.close();
            } catch (IOException iOException) {
            }
            try {
                if (input != null) input.close();
            } catch (Exception exception) {
                // noop
            }
            try {
                if (connection != null) connection.disconnect();
            } catch (Exception exception) {
                // noop
            }
            // The worker thread is interrupted on exit so any wait tied to it can observe the end
            // of this attempt.
            if (Thread.currentThread().isAlive()) Thread.currentThread().interrupt();
        }
    }

    /**
     * Writes exactly count bytes from the start of the array, looping because a single write may
     * store fewer bytes than requested.
     */
    public static void writeAll(FileDescriptor fd, byte[] bytes, int count) throws IOException {
        // A negative count or one larger than the array is rejected before any write so no partial
        // data reaches the file.
        if (count < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int bytesRead = bytes.length;
        if (bytesRead < 0 || bytesRead < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // Zero bytes is a no-op and issues no system call.
        if (count == 0) {
            return;
        }
        int bytesWritten = 0;
        while (count > 0) {
            try {
                // The offset advances by what was actually written, e.g. asking for 32768 and
                // getting 20000 leaves 12768 to write from offset 20000.
                int actualWritten = Os.write(fd, bytes, bytesWritten, count);
                count -= actualWritten;
                bytesWritten += actualWritten;
            } catch (ErrnoException exception) {
                // The errno failure is rethrown as IOException so callers handle disk and stream
                // errors through one checked type.
                throw new IOException(exception.getMessage(), exception);
            }
        }
    }

    /** Segment 19 (slot 1): the same body as download() with the segment 19 counters. */
    private final void download19() {
        ParcelFileDescriptor parcel = null;

        try {
            Thread.currentThread().setPriority(10);

            final DownloadingService service = this.task.service;

            DownloadingService.broadcastDownloadId(service, DownloadTask2.getDownloadId(this.task));

            final DownloadStore db    = DownloadingService.getDatabase(service);
            final DownloadRequest r =  db.getDownload(DownloadTask2.getDownloadId(this.task));

            connection = (HttpURLConnection) (new URL(r.getUrl())).openConnection();

            // Set range header if supported
            if (r.getRangeSupport().intValue() == 1) {
                // Both ends of an HTTP byte range are inclusive. For example, 0 to 1023 asks for
                // 1024 bytes.
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("User-Agent", r.getUserAgent());

            // Any 2xx response counts as success, so a 206 partial reply to the Range header is
            // accepted as well as a 200.
            final int responseClass = connection.getResponseCode() / 100;
            if (responseClass == HttpURLConnection.HTTP_OK / 100) {
                // A good response resets the retry budget, so the limit of 5 applies only to
                // consecutive failures.
                retryCount = 0;

                input = new BufferedInputStream(connection.getInputStream());
                byte[] buffer = new byte[32768];
                int read;

                ContentResolver resolver = service.getContentResolver();
                // Opened "rw" rather than "w" so the bytes written by other segments in the same
                // file are not truncated.
                parcel = resolver.openFileDescriptor(DownloadTask2.getFileUri(this.task), "rw");
                FileDescriptor descriptor = null;
                if (parcel != null) {
                    descriptor = parcel.getFileDescriptor();
                }
                if (descriptor != null) {
                    // Each worker writes at its own offset in the shared file. This seek must
                    // happen before the first write.
                    Os.lseek(descriptor, rangeStart, OsConstants.SEEK_SET);

                    // The state is checked once per buffer, so a stop takes effect within at most
                    // 32768 bytes. A read of 0 also ends the loop, the same as end of stream.
                    while ((read = input.read(buffer)) > 0
                            && DownloadTask2.getState(this.task).get() == 0) {
                        writeSegment(descriptor, buffer, read);

                        bytesDone += read;
                        // The percentage is measured against the segment size. For example, 5000
                        // of 20000 bytes gives 25. Multiplying before dividing keeps integer
                        // precision.
                        int percent = (int) (bytesDone * 100 / DownloadTask2.getSegmentSize(this.task));
                        DownloadTask2.getSegmentState19(this.task).set(percent);
                        DownloadTask2.getSegmentBytes19(this.task).set(bytesDone);
                    }
                }
            } else {
                try {
                    // On a 5xx reply, a download without range support cannot resume from the
                    // middle, so it fails with state 4. A download with range support resumes at
                    // the recorded position, up to five consecutive times.
                    if (responseClass == 5) {
                        // Server error: resume only where ranges are supported
                        if (DownloadTask2.getState(this.task).get() == 0) {
                            if (r.getRangeSupport().intValue() != 1 || this.retryCount > 4) {
                                DownloadTask2.getState(this.task).set(4);
                            } else {
                                this.retryCount++;
                                closeQuietly(null);
                                this.setPosition(DownloadTask2.getSegmentBytes19(this.task).get());
                            }
                        }
                    } else if (DownloadTask2.getState(this.task).get() == 0) {
                        // If failed try to download few times
                        if (this.retryCount > 4 || r.getRangeSupport().intValue() == 0) {
                            DownloadTask2.getState(this.task).set(3);
                        } else {
                            this.retryCount++;
                            closeQuietly(null);
                            this.setPosition(DownloadTask2.getSegmentBytes19(this.task).get());
                        }
                    }
                } catch (Exception ignored) {}
            }
        } catch (SocketTimeoutException e) {
            // Time out
            try {
                if (DownloadTask2.getState(this.task).get() == 0) {
                    final DownloadStore db = DownloadingService.getDatabase(this.task.service);
                    if (db.canRetry(DownloadTask2.getDownloadId(this.task))) {
                        closeQuietly(parcel);
                        this.setPosition(DownloadTask2.getSegmentBytes19(this.task).get());
                    } else {
                        // A timeout that the database no longer allows to retry ends with state 5.
                        DownloadTask2.getState(this.task).set(5);
                    }
                }
            } catch (Exception ignored) {}
        } catch (MalformedURLException e) {
            try {
                if (DownloadTask2.getState(this.task).get() == 0) {
                    if (this.retryCount <= 4
                            && DownloadingService.getDatabase(this.task.service)
                            .canRetry(DownloadTask2.getDownloadId(this.task))) {
                        this.retryCount++;
                        closeQuietly(parcel);
                        this.setPosition(DownloadTask2.getSegmentBytes19(this.task).get());
                    } else {
                        DownloadTask2.getState(this.task).set(3);
                    }
                }
            } catch (Exception ignored) {}
        } catch (FileNotFoundException | ErrnoException e) {
            try {
                if (DownloadTask2.getState(this.task).get() == 0) {
                    // A missing or unusable output file is not retried. It ends with state 6.
                    DownloadTask2.getState(this.task).set(6);
                }
            } catch (Exception ignored) {}
        } catch (IOException e) {
            // Resume only while the active network still offers internet access
            try {
                if (DownloadTask2.getState(this.task).get() == 0) {
                    final DownloadingService service = this.task.service;
                    final DownloadStore db = DownloadingService.getDatabase(service);
                    // Network errors resume only when the network-retry setting is 1, the database
                    // still allows a retry, and the active network reports internet capability.
                    // Otherwise the task moves to state 1.
                    if (e.getCause() instanceof ErrnoException) {
                        DownloadTask2.getState(this.task).set(6);
                    } else if (db.getNetworkRetrySetting() == 1
                            && db.canRetry(DownloadTask2.getDownloadId(this.task))) {
                        Network network = DownloadingService.getConnectivityManager(service).getActiveNetwork();
                        NetworkCapabilities capabilities = DownloadingService.getConnectivityManager(service)
                                .getNetworkCapabilities(network);
                        boolean connected = capabilities != null
                                && capabilities.hasCapability(NetworkCapabilities
                                .NET_CAPABILITY_INTERNET);
                        if (connected) {
                            closeQuietly(parcel);
                            this.setPosition(DownloadTask2.getSegmentBytes19(this.task).get());
                        } else {
                            DownloadTask2.getState(this.task).set(1);
                        }
                    } else {
                        DownloadTask2.getState(this.task).set(1);
                    }
                }
            } catch (Exception ignored) {}
        } catch (Exception e) {
            try {
                if (DownloadTask2.getState(this.task).get() == 0) {
                    final DownloadStore db = DownloadingService.getDatabase(this.task.service);
                    if (db.canRetry(DownloadTask2.getDownloadId(this.task))) {
                        closeQuietly(parcel);
                        this.setPosition(DownloadTask2.getSegmentBytes19(this.task).get());
                    } else {
                        DownloadTask2.getState(this.task).set(5);
                    }
                }
            } catch (Exception ignored) {}
        } finally {
            if (parcel != null) {
                try {
                    parcel.close();
                } catch (IOException ignored) {}
            }

            try {
                if (this.input != null) {
                    this.input.close();
                }
            } catch (Exception ignored) {}

            try {
                if (this.connection != null) {
                    this.connection.disconnect();
                }
            } catch (Exception ignored) {} finally {
                // Interrupts the worker's own thread after cleanup, so code on this thread that
                // checks for interruption sees the segment as finished.
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    // Runs one download on a background thread: requests the data, writes the received bytes into
    // the target file, updates the progress and closes the stream, connection and file descriptor.


       /**
        * Writes exactly count bytes from the start of buf, looping because Os.write may write
        * fewer bytes than requested. A count of zero writes nothing; a negative count or one
        * larger than buf throws before any write.
        */
       public static void writeFully5(FileDescriptor fd, byte[] buf, int count) throws IOException {
           if (count < 0 || buf.length < 0 || buf.length < count) {
               throw new ArrayIndexOutOfBoundsException();
           }
           if (count == 0) {
               return;
           }

           int bufferOffset = 0;
           while (count > 0) {
               try {
                   int result = Os.write(fd, buf, bufferOffset, count);
                   count -= result;
                   bufferOffset += result;
               } catch (ErrnoException errnoException) {
                   // Converts the errno failure into an IOException so callers only handle IO
                   // errors.
                   throw new IOException(errnoException.getMessage(), errnoException);
               }
           }
       }

       private final void downloadLoop() {
           ParcelFileDescriptor output = null;
           int responseCode;
           int bufferSize = 32768;
           try {
               Thread.currentThread().setPriority(10);

               DownloadingService.registerDownload(task.serviceRef, DownloadTask2.getDownloadId(task));
               DownloadRequest request = DownloadingService.getDatabase(task.serviceRef).getDownload(DownloadTask2.getDownloadId(task));

               connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();

               // a byte range is only requested when the download can be resumed
               if (request.getRangeSupport().intValue() == 1) {
                   connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
               }

               connection.setReadTimeout(10000);
               connection.setConnectTimeout(10000);
               connection.setRequestProperty("User-Agent", request.getUserAgent());

               // Dividing by 100 keeps only the status class, so 206 gives 2 and 503 gives 5; any
               // class other than 2 ends this run without reading a body.
               responseCode = connection.getResponseCode() / 100;
               if (responseCode != 2) {
                   try {
                       // A server error fails the download outright when it cannot be resumed; a
                       // resumable one restarts from the bytes already counted for this segment.
                       if (responseCode == 5) {
                           // state 0 means the download is still running
                           if (DownloadTask2.getState(task).get() == 0) {
                               if (request.getRangeSupport().intValue() != 1 || retryCount > 4) {
                                   DownloadTask2.getState(task).set(4);
                               } else {
                                   retryCount += 1;
                                   closeQuietly(null);
                                   setPosition(DownloadTask2.getSegmentBytes12(task).get());
                               }
                           }
                       } else if (DownloadTask2.getState(task).get() == 0) {
                           // Other non-success responses are retried from the saved position at
                           // most five times, counting 0 to 4, and only when resume support is not
                           // 0; after that the state becomes 3.
                           if (retryCount <= 4 && request.getRangeSupport().intValue() != 0) {
                               retryCount += 1;
                               closeQuietly(null);
                               setPosition(DownloadTask2.getSegmentBytes12(task).get());
                           } else {
                               DownloadTask2.getState(task).set(3);
                           }
                       }
                   } catch (Exception ignored) {
                   }
                   // The finally block still closes the connection, so returning here also
                   // releases it.
                   return;
               }
               // A successful response clears the retry budget, so the five attempts apply to
               // consecutive failures only.
               retryCount = 0;
               input = new BufferedInputStream(connection.getInputStream());
               byte[] buffer = new byte[bufferSize];
               output = task.serviceRef.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
               FileDescriptor fd = output != null ? output.getFileDescriptor() : null;

               if (fd != null) {
                   // The descriptor is opened in "rw" mode and moved to rangeStart, so this
                   // segment writes its own region of the shared file and leaves other regions
                   // untouched.
                   Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);
                   int bytesRead;
                   // The loop also stops as soon as the state leaves 0, so a state set elsewhere
                   // ends the transfer after the current chunk.
                   while ((bytesRead = input.read(buffer)) > 0
                           && DownloadTask2.getState(task).get() == 0) {
                       writeWhole(fd, buffer, bytesRead);

                       // bytesDone accumulates across chunks; with a segment size of 1,000,000 and
                       // 250,000 bytes done the progress is 25. The multiply happens in long
                       // before the cast, so large segments do not overflow.
                       int progress = (int) ((bytesDone += (long) bytesRead) * 100L / DownloadTask2.getSegmentSize(task));
                       DownloadTask2.getSegmentState12(task).set(progress);
                       // The saved byte count is the position that every retry path passes to
                       // setPosition.
                       DownloadTask2.getSegmentBytes12(task).set(bytesDone);
                   }
               }
           } catch (SocketTimeoutException e) {
               // A timeout retries from the saved position when retry is enabled for this
               // download; otherwise the state becomes 5. Every handler acts only while the state
               // is still 0, so a state already set elsewhere is kept.
               try {
                   if (DownloadTask2.getState(task).get() == 0) {
                       if (DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                           closeQuietly(output);
                           setPosition(DownloadTask2.getSegmentBytes12(task).get());
                           return;
                       }
                       DownloadTask2.getState(task).set(5);
                       return;
                   }
                   return;
               } catch (Exception e2) {
                   return;
               }
           } catch (MalformedURLException e3) {
               try {
                   if (DownloadTask2.getState(task).get() == 0) {
                       // A malformed address follows the same five-attempt limit as a non-success
                       // response.
                       if (retryCount > 4 || !DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                           DownloadTask2.getState(task).set(3);
                           return;
                       }
                       retryCount += 1;
                       closeQuietly(output);
                       setPosition(DownloadTask2.getSegmentBytes12(task).get());
                       return;
                   }
                   return;
               } catch (Exception e4) {
                   return;
               }
           } catch (FileNotFoundException | ErrnoException e5) {
               try {
                   if (DownloadTask2.getState(task).get() == 0) {
                       DownloadTask2.getState(task).set(6);
                   }
                   return;
               } catch (Exception ignored) {
                   return;
               }
           } catch (IOException e6) {
               try {
                   if (DownloadTask2.getState(task).get() == 0) {
                       if (e6.getCause() instanceof ErrnoException) {
                           DownloadTask2.getState(task).set(6);
                           return;
                       }
                       // Under retry mode 1 a read failure retries only while the active network
                       // reports internet capability; without it, or in any other mode, the state
                       // becomes 1 and waits for the network.
                       if (DownloadingService.getDatabase(task.serviceRef).getNetworkRetrySetting() == 1
                               && DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                           NetworkCapabilities capabilities = DownloadingService.getConnectivityManager(task.serviceRef).getNetworkCapabilities(DownloadingService.getConnectivityManager(task.serviceRef).getActiveNetwork());
                           boolean hasInternet = capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                           if (hasInternet) {
                               closeQuietly(output);
                               setPosition(DownloadTask2.getSegmentBytes12(task).get());
                               return;
                           }
                           DownloadTask2.getState(task).set(1);
                           return;
                       }
                       DownloadTask2.getState(task).set(1);
                       return;
                   }
                   return;
               } catch (Exception ignored) {
                   return;
               }
           } catch (Exception e8) {
               try {
                   if (DownloadTask2.getState(task).get() == 0) {
                       if (DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                           closeQuietly(output);
                           setPosition(DownloadTask2.getSegmentBytes12(task).get());
                           return;
                       }
                       DownloadTask2.getState(task).set(5);
                       return;
                   }
                   return;
               } catch (Exception ignored) {
                   return;
               }
           } finally {
               // Resources are released in the order file, stream, connection, and each close
               // swallows its own failure so the later ones still run.
               if (output != null) {
                   try {
                       output.close();
                   } catch (IOException ignored) {
                   }
               }
               try {
                   if (input != null) {
                       input.close();
                   }
               } catch (Exception ignored) {
               }
               try {
                   if (connection != null) {
                       connection.disconnect();
                   }
               } catch (Exception ignored) {
               } catch (Throwable t) {
                   if (Thread.currentThread().isAlive()) {
                       Thread.currentThread().interrupt();
                   }
                   throw t;
               }
               // The worker interrupts its own thread on every exit, including when a Throwable is
               // rethrown from the disconnect step.
               if (Thread.currentThread().isAlive()) {
                   Thread.currentThread().interrupt();
               }
           }
       }

    /**
 * Runnable that copies one byte range of a download into the shared output file, starting at
 * offset rangeStart, and reports progress through the task's shared state.
 */





    /**
     * Sets the task state to a non-zero code on a final failure, or calls setPosition with the
     * bytes already saved when it retries.
     */
    private final void transfer2() {
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileDescriptor fileDescriptor = null;
        try {
            DownloadRequest request;
            try {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                DownloadingService serviceForBroadcast = task.serviceRef;

                DownloadingService.broadcastDownloadId(
                        serviceForBroadcast,
                        DownloadTask2.getDownloadId(task)
                );

                request = DownloadingService.getDatabase(serviceForBroadcast)
                        .getDownload(DownloadTask2.getDownloadId(task));

                connection = (HttpURLConnection)
                        new URL(request.getUrl()).openConnection();

                // The Range header is sent only when the request records range support as 1. HTTP
                // byte ranges include both ends, so bytes=0-1023 asks for 1024 bytes.
                if (request.getRangeSupport() == 1) {
                    connection.setRequestProperty(
                            "Range",
                            "bytes=" + rangeStart + "-" + rangeEnd
                    );
                }

                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);
                connection.setRequestProperty(
                        "User-Agent",
                        request.getUserAgent()
                );

                int responseCode = connection.getResponseCode();
                // Groups the status by its first digit, for example 206 / 100 = 2 and 503 / 100 =
                // 5.
                int families = responseCode / 100;

                if (families == 2) {
                    // Any 2xx response resets the retry budget, so a segment that connects again
                    // gets its full set of retries.
                    retryCount = 0;

                    input = new BufferedInputStream(connection.getInputStream());
                    byte[] buffer = new byte[32 * 1024];

                    parcelFileDescriptor =
                            serviceForBroadcast.getContentResolver()
                                    .openFileDescriptor(
                                            DownloadTask2.getFileUri(task),
                                            "rw"
                                    );

                    if (parcelFileDescriptor != null) {
                        fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    }

                    if (fileDescriptor != null) {
                        // Seeking to rangeStart lets several workers write their own regions of
                        // the same file through separate descriptors.
                        Os.lseek(fileDescriptor, rangeStart, OsConstants.SEEK_SET);

                        int bytesRead;
                        // The copy ends at end of stream or when any non-zero state is set on the
                        // task, and that state is checked between chunks. A read of 0 also ends
                        // the loop.
                        while ((bytesRead = input.read(buffer)) > 0
                                && DownloadTask2.getState(task).get() == 0) {

                            writeFully5(fileDescriptor, buffer, bytesRead);
                            bytesDone += bytesRead;

                            // The multiplication happens in long before the division. For example,
                            // 512 bytes done of a 1024-byte segment gives 51200 / 1024 = 50.
                            int progress = (int) (
                                    bytesDone * 100L / DownloadTask2.getSegmentSize(task)
                            );
                            DownloadTask2.getSegmentState16(task).set(progress);
                            DownloadTask2.getSegmentBytes16(task).set(bytesDone);
                        }
                    }

                } else {
                    try {
                        // For 5xx responses the segment retries up to five consecutive times, but
                        // only while ranges are supported. Otherwise the state becomes 4.
                        if (families == 5) {
                            if (DownloadTask2.getState(task).get() == 0) {
                                if (request.getRangeSupport() == 1 && retryCount <= 4) {
                                    retryCount++;
                                    closeQuietly(parcelFileDescriptor);
                                    // Restarts from the byte count already recorded, so bytes
                                    // already written are not fetched again.
                                    setPosition(DownloadTask2.getSegmentBytes16(task).get());
                                } else {
                                    DownloadTask2.getState(task).set(4);
                                }
                            }

                        } else {
                            if (DownloadTask2.getState(task).get() == 0) {
                                // Other non-2xx codes retry while retryCount is 0 to 4, so at most
                                // five retries. After that the state becomes 3.
                                if (retryCount <= 4
                                        && request.getRangeSupport() != 0) {
                                    retryCount++;
                                    closeQuietly(parcelFileDescriptor);
                                    setPosition(DownloadTask2.getSegmentBytes16(task).get());
                                } else {
                                    DownloadTask2.getState(task).set(3);
                                }
                            }
                        }
                    } catch (Exception ignored) {}
                }

            } catch (SocketTimeoutException e) {
                try {
                    // Each handler changes state only while it is still 0, so a state that is
                    // already set is never overwritten.
                    if (DownloadTask2.getState(task).get() == 0) {
                        if (DownloadingService.getDatabase(task.serviceRef)
                                .canRetry(DownloadTask2.getDownloadId(task))) {
                            closeQuietly(parcelFileDescriptor);
                            setPosition(DownloadTask2.getSegmentBytes16(task).get());
                        } else {
                            DownloadTask2.getState(task).set(5);
                        }
                    }
                } catch (Exception ignored) {}

            } catch (MalformedURLException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        // A bad URL uses the same budget of five retries as an unexpected status
                        // code, and also requires the download to be resumable.
                        if (retryCount <= 4
                                && DownloadingService.getDatabase(task.serviceRef)
                                .canRetry(DownloadTask2.getDownloadId(task))) {
                            retryCount++;
                            closeQuietly(parcelFileDescriptor);
                            setPosition(DownloadTask2.getSegmentBytes16(task).get());
                        } else {
                            DownloadTask2.getState(task).set(3);
                        }
                    }
                } catch (Exception ignored) {}

            } catch (FileNotFoundException | ErrnoException e) {
                // File and descriptor errors are never retried and always set state 6.
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        DownloadTask2.getState(task).set(6);
                    }
                } catch (Exception ignored) {}

            } catch (IOException e) {
                try {
                    // I/O errors retry only when network mode is 1, the download is resumable, and
                    // the active network reports internet capability. Every other case sets state
                    // 1.
                    if (DownloadTask2.getState(task).get() == 0 && e.getCause() instanceof ErrnoException) {
                        DownloadTask2.getState(task).set(6);
                    } else if (DownloadTask2.getState(task).get() == 0
                            && DownloadingService.getDatabase(task.serviceRef).getNetworkRetrySetting() == 1
                            && DownloadingService.getDatabase(task.serviceRef)
                            .canRetry(DownloadTask2.getDownloadId(task))) {

                        NetworkCapabilities caps =
                                DownloadingService.getConnectivityManager(task.serviceRef)
                                        .getNetworkCapabilities(
                                                DownloadingService.getConnectivityManager(task.serviceRef)
                                                        .getActiveNetwork()
                                        );

                        // getNetworkCapabilities can return null when there is no active network.
                        // That case counts as no internet.
                        boolean hasInternet = caps != null
                                && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

                        if (hasInternet) {
                            closeQuietly(parcelFileDescriptor);
                            setPosition(DownloadTask2.getSegmentBytes16(task).get());
                        } else {
                            DownloadTask2.getState(task).set(1);
                        }

                    } else if (DownloadTask2.getState(task).get() == 0) {
                        DownloadTask2.getState(task).set(1);
                    }
                } catch (Exception ignored) {}

            } catch (Exception e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        if (DownloadingService.getDatabase(task.serviceRef)
                                .canRetry(DownloadTask2.getDownloadId(task))) {
                            closeQuietly(parcelFileDescriptor);
                            setPosition(DownloadTask2.getSegmentBytes16(task).get());
                        } else {
                            DownloadTask2.getState(task).set(5);
                        }
                    }
                } catch (Exception ignored) {}

            } finally {
                // Releases the file descriptor, the stream and the connection on every path, each
                // guarded so one failure does not skip the others.
                if (parcelFileDescriptor != null) {
                    try { parcelFileDescriptor.close(); } catch (IOException ignored) {}
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception ignored) {}
                try {
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception ignored) {}
            }

        } finally {
            // The current thread is always interrupted after the transfer, whether it succeeded or
            // failed.
            if (Thread.currentThread().isAlive()) {
                Thread.currentThread().interrupt();
            }
        }
    }
    /**
     * Writes exactly num bytes from the start of buf and loops over partial writes.
     */
    public static void writeFully6(FileDescriptor fd, byte[] buf, int num) throws IOException {
        int n = buf.length;
        // The OR is negative if num is negative or num is greater than buf.length. For example,
        // num 10 with length 8 gives 8 - 10 = -2.
        if ((num | 0 | n - (0 + num)) < 0) {
            throw new ArrayIndexOutOfBoundsException();
        } else if (num == 0) {
            return;
        }
        int written = 0;
        while (written < num) {
            try {
                // Each call continues from the offset written so far and asks only for the bytes
                // that remain.
                int result = Os.write(fd, buf, written, num - written);
                if (result > 0) {
                    written += result;
                }
            } catch (ErrnoException e) {
                // Rethrows errno failures as IOException so callers handle a single checked type.
                throw new IOException(e.getMessage(), e);
            }
        }
    }






    // Streams this worker's byte range into the destination file, then retries, pauses or fails
    // the download depending on how the transfer ended.
    private final void downloadSegmentP12() {
        byte[] buffer;
        DownloadRequest request;
        ParcelFileDescriptor out = null;
        FileDescriptor destination = null;
        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            DownloadingService service = task.serviceRef;
            DownloadingService.broadcastDownloadId(service, DownloadTask.getDownloadId(task));

            request = DownloadingService.getDatabase(service).getDownload(
                    DownloadTask.getDownloadId(task));
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();

            if (request.getRangeSupport() == 1) {
                // The Range header is inclusive at both ends and is sent only when the request
                // supports resuming; otherwise the server is asked for the whole body.
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("User-Agent", request.getUserAgent());
            final int responseCode = connection.getResponseCode();
            // Responses are grouped by status class: 2xx streams the data, 5xx retries up to five
            // consecutive times when resuming is supported, and any other status counts against
            // the retry limit.
            switch (responseCode / 100) {
                case 2:
                    // A successful response resets the counter, so the retry limit counts only
                    // consecutive failures.
                    retryCount = 0;
                    input = new BufferedInputStream(connection.getInputStream());
                    buffer = new byte[8192 * 4];
                    out = service.getContentResolver()
                            .openFileDescriptor(DownloadTask.getFileUri(task), "rw");
                    if (out != null) {
                        destination = out.getFileDescriptor();
                    }
                    if (destination != null) {
                        // Each segment writes at its own offset in the shared file, so the
                        // position is set to rangeStart before writing. Later writes then follow
                        // on sequentially from there.
                        Os.lseek(destination, rangeStart, OsConstants.SEEK_SET);
                        // The loop ends at end of stream or when the task state leaves 0. Because
                        // the state is checked on every pass, a state change made elsewhere stops
                        // this worker after the current buffer.
                        for (int bytes = -1; (bytes = input.read(buffer)) > 0
                                && DownloadTask.getState(task).get() == 0; ) {
                            writeFully(destination, buffer, bytes);
                            bytesDone += bytes;
                            // This is the percentage of the segment done so far. For example,
                            // 5,000 bytes done of a 20,000-byte segment gives 25.
                            int processed = (int) (bytesDone * 100 / DownloadTask.getSegmentSize(task));
                            DownloadTask2.getSegmentState6(task).set(processed);
                            DownloadTask2.getSegmentBytes6(task).set(bytesDone);
                        }
                    }
                    break;
                case 5:
                    try {
                        // Each outcome changes the state only while it is still 0. This keeps a
                        // state that was already set, for example by a pause, from being
                        // overwritten.
                        if (DownloadTask.getState(task).get() == 0)
                            if (request.getRangeSupport() != 1 || retryCount > 4)
                                DownloadTask.getState(task).set(4);
                            else {
                                retryCount++;
                                closeQuietly(null);
                                setPosition(DownloadTask2.getSegmentBytes6(task).get());
                            }
                    } catch (Exception ignored) {
                        // NOP
                    }
                    break;
                default:
                    try {
                        if (DownloadTask.getState(task).get() == 0)
                            if (retryCount <= 4 && request.getRangeSupport() != 0) {
                                retryCount++;
                                closeQuietly(null);
                                // The retry resumes from the byte count already recorded for the
                                // segment, not from the original rangeStart.
                                setPosition(DownloadTask2.getSegmentBytes6(task).get());
                            } else DownloadTask.getState(task).set(3);
                    } catch (Exception ignored) {
                        // NOP
                    }

                    break;
            }
        } catch (SocketTimeoutException e) {
            try {
                if (DownloadTask.getState(task).get() == 0) {
                    // A timeout retries only while the database still reports the download as
                    // available; otherwise the state becomes 5.
                    if (DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask.getDownloadId(task))) {
                        closeQuietly(out);
                        setPosition(DownloadTask2.getSegmentBytes6(task).get());
                    } else DownloadTask.getState(task).set(5);
                }
            } catch (Exception ignore) {
                // NOP
            }
        } catch (MalformedURLException e) {
            try {
                if (DownloadTask.getState(task).get() == 0) {
                    if (retryCount <= 4 && DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask.getDownloadId(task))) {
                        retryCount += 1;
                        closeQuietly(out);
                        setPosition(DownloadTask2.getSegmentBytes6(task).get());
                    } else DownloadTask.getState(task).set(3);
                }
            } catch (Exception ignored) {
                // NOP
            }
        } catch (FileNotFoundException | ErrnoException ifne) {
            try {
                if (DownloadTask.getState(task).get() == 0) {
                    // Errors opening or seeking the destination file are not retried; they set the
                    // state to 6.
                    DownloadTask.getState(task).set(6);
                }
            } catch (Exception ignored) {
                // NOP
            }
        } catch (IOException ie) {
            try {
                if (DownloadTask.getState(task).get() == 0) {
                    // In network mode 1, the worker retries only if the active network reports
                    // internet capability. A missing network, no capability or another mode all
                    // set the state to 1.
                    if (ie.getCause() instanceof ErrnoException) DownloadTask.getState(task).set(6);
                    else if (DownloadingService.getDatabase(task.serviceRef).getNetworkRetrySetting() == 1
                            && DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask.getDownloadId(task))) {
                        final NetworkCapabilities networkCapabilities
                                = DownloadingService.getConnectivityManager(task.serviceRef)
                                .getNetworkCapabilities(DownloadingService.getConnectivityManager(task.serviceRef).getActiveNetwork());
                        if (networkCapabilities != null) {
                            final boolean hasInternet =
                                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                            if (hasInternet) {
                                closeQuietly(out);
                                setPosition(DownloadTask2.getSegmentBytes6(task).get());
                            } else DownloadTask.getState(task).set(1);
                        } else DownloadTask.getState(task).set(1);
                    } else DownloadTask.getState(task).set(1);
                }
            } catch (Exception ignored) {
                // NOP
            }
        } catch (Exception e) {
            try {
                if (DownloadTask.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask.getDownloadId(task))) {
                        closeQuietly(out);
                        setPosition(DownloadTask2.getSegmentBytes6(task).get());
                    } else DownloadTask.getState(task).set(5);
                }
            } catch (Exception ignored) {
                // NOP
            }
        } finally {
            // Each resource is closed in its own try block, so a failure closing one still lets
            // the others close.
            if (out != null)
                try {
                    out.close();
                } catch (IOException ignore) {
                    // NOP
                }
            try {
                if (input != null) input.close();
            } catch (Exception ignored) {
                // NOP
            }
            try {
                if (connection != null) connection.disconnect();
            } catch (Exception ignored) {
                // NOP
            } finally {
                // The worker interrupts its own thread when it finishes, so code that checks the
                // thread's interrupt flag sees that this worker is done.
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Writes all count bytes from the start of buffer, looping because a single Os.write call may
     * write fewer bytes than requested.
     */
    public static void writeAllP12(FileDescriptor destination, byte[] buffer, int count)
            throws IOException {
        int bufferLength = buffer.length;
        // A negative count or one larger than the buffer is rejected before anything is written.
        if ((count < 0) || (bufferLength < 0) || (bufferLength < count)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // A count of zero returns without any system call.
        if (count == 0) {
            return;
        }
        for (int offset = 0; count > 0; ) {
            try {
                int bytesWritten = Os.write(destination, buffer, offset, count);
                count -= bytesWritten;
                offset += bytesWritten;
            } catch (ErrnoException e) {
                // The errno failure is rethrown as an IOException so callers need only handle I/O
                // errors.
                throw new IOException(e.getMessage(), e);
            }
        }
    }


    /**
 * Получает ответ и проверяет, что он находится в допустимом диапазоне
 * Выводит содержимое в файл
 */

    /**
     * Per-segment worker: fetches one byte range of a download and writes it into the shared
     * output file at that range's offset.
     */



    private final void download7() {

        DownloadingService serviceCopy = task.serviceRef;

        ParcelFileDescriptor pfd = null;

        final DownloadRequest request;
        try {

            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            DownloadingService.broadcastDownloadId(serviceCopy, DownloadTask2.getDownloadId(task));

            request = DownloadingService.getDatabase(serviceCopy).getDownload(DownloadTask2.getDownloadId(task));
            URL url = new URL(request.getUrl());
            connection = (HttpURLConnection) url.openConnection();

            // The Range header is sent only when the server advertises resume support; otherwise
            // the whole body is requested.
            if (request.getRangeSupport() == 1) {
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }
            connection.setReadTimeout(10000 /* milliseconds */);
            connection.setConnectTimeout(10000 /* milliseconds */);
            connection.setRequestProperty("User-Agent", request.getUserAgent());

            // Only the status class matters: 206 and 200 both become 2, 503 becomes 5.
            int code = connection.getResponseCode() / 100;
            switch (code) {

                case 2:
                    retryCount = 0;

                    input = new BufferedInputStream(connection.getInputStream());
                    final byte[] buffer = new byte[32768];
                    pfd = serviceCopy.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(task), "rw");

                    int bytesRead;

                    FileDescriptor fd = null;

                    if (null != pfd) {
                        fd = pfd.getFileDescriptor();
                    }

                    if (null!=fd) {
                        // The file is shared by all segments, so each worker seeks to its own
                        // rangeStart before writing; without this every segment would write from
                        // offset 0.
                        Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);
                        // The loop stops on end of stream or as soon as the shared state leaves 0,
                        // so a pause or cancel set elsewhere halts writing after the current
                        // buffer.
                        while (((bytesRead = input.read(buffer)) > 0) && 0 == DownloadTask2.getState(task).get()) {

                            writeFully(fd, buffer, bytesRead);
                            bytesDone += bytesRead;
                            // Percent of this segment, multiplied before dividing so small
                            // segments don't round to 0; e.g. 16384 done of 65536 gives 25. A
                            // segment size of 0 would throw here and land in the generic catch.
                            int progress = (int) (bytesDone * 100 / DownloadTask2.getSegmentSize(task));

                            DownloadTask2.getSegmentState5(task).set(progress);
                            DownloadTask2.getSegmentBytes5(task).set(bytesDone);

                        }
                    }

                    break;

                case 5:
                    // ошибки при повторной попытке игнорируются
                    try {
                        // Every handler checks that state is still 0 first, so a state already set
                        // elsewhere is never overwritten by a later error.
                        if (0 == DownloadTask2.getState(task).get()) {
                            if (request.getRangeSupport() == 1 && retryCount <= 4) {

                                retryCount++;
                                // The descriptor is closed before setPosition, since a retry opens
                                // its own descriptor.
                                closeQuietly(pfd);

                                // Resumes from the saved segment byte count rather than
                                // rangeStart, so data already written is not fetched again.
                                setPosition(DownloadTask2.getSegmentBytes5(task).get());

                            }
                            else {

                                // A 5xx with no resume support cannot restart mid-file, so the
                                // download is put into state 4.
                                DownloadTask2.getState(task).set(4);

                            }
                        }
                    } catch (Exception n) {
                    }
                    break;

                default:
                    // ошибки при повторной попытке игнорируются
                    try {
                        if (0 == DownloadTask2.getState(task).get()) {

                            // At most five retries for other status codes (retryCount 0 through
                            // 4); a 2xx response resets the counter.
                            if (retryCount > 4 || request.getRangeSupport() == 0)
                                DownloadTask2.getState(task).set(3);
                            else {

                                retryCount++;

                                closeQuietly(pfd);
                                setPosition(DownloadTask2.getSegmentBytes5(task).get());

                            }

                        }
                    } catch (Exception n) {
                    }
                    break;

            }

        } catch (SocketTimeoutException e) {
            try {
                if (0 == DownloadTask2.getState(task).get()) {

                    // Timeouts do not use retryCount, so a resumable download retries on every
                    // timeout.
                    if (DownloadingService.getDatabase(serviceCopy).canRetry(DownloadTask2.getDownloadId(task))) {

                        closeQuietly(pfd);

                        setPosition(DownloadTask2.getSegmentBytes5(task).get());

                    }
                    else {

                        final int cancelled = 5;
                        DownloadTask2.getState(task).set(cancelled);

                    }
                }
            } catch (Exception n) {
            }

        } catch (MalformedURLException e) {
            try {
                if (0 == DownloadTask2.getState(task).get()) {
                    if (retryCount > 4 || !DownloadingService.getDatabase(serviceCopy).canRetry(DownloadTask2.getDownloadId(task)))
                        DownloadTask2.getState(task).set(3);
                    else {

                        retryCount++;
                        closeQuietly(pfd);

                        setPosition(DownloadTask2.getSegmentBytes5(task).get());

                    }
                }
            } catch (Exception n) {
            }

        } catch (FileNotFoundException | ErrnoException e) {
            // Failing to open or seek the output file is not a network problem, so it goes
            // straight to state 6 with no retry.
            try {
                if (0 == DownloadTask2.getState(task).get()) {
                    final int failure = 6;
                    DownloadTask2.getState(task).set(failure);
                }
            } catch (Exception n) {
            }

        } catch (IOException e) {
            try {
                if (0 == DownloadTask2.getState(task).get()) {

                    // With network mode 1, an I/O error retries only while the active network
                    // reports internet capability; otherwise the download is put into state 1.
                    if (e.getCause() instanceof ErrnoException) {
                        DownloadTask2.getState(task).set(6);
                    } else if (DownloadingService.getDatabase(serviceCopy).getNetworkRetrySetting() == 1) {

                        if (!DownloadingService.getDatabase(serviceCopy).canRetry(DownloadTask2.getDownloadId(task))) {
                            DownloadTask2.getState(task).set(1);
                        } else {

                            final ConnectivityManager cm = DownloadingService.getConnectivityManager(serviceCopy);
                            final NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
                            final boolean hasInternet = null != nc && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                            if (hasInternet) {

                                closeQuietly(pfd);

                                setPosition(DownloadTask2.getSegmentBytes5(task).get());

                            } else {
                                DownloadTask2.getState(task).set(1);
                            }
                        }
                    } else {
                        DownloadTask2.getState(task).set(1);

                    }

                }
            } catch (Exception n) {
            }

        } catch (Exception e) {

            try {
                if (0 == DownloadTask2.getState(task).get()) {

                    if (DownloadingService.getDatabase(serviceCopy).canRetry(DownloadTask2.getDownloadId(task))) {

                        closeQuietly(pfd);

                        setPosition(DownloadTask2.getSegmentBytes5(task).get());

                    }
                    else {

                        DownloadTask2.getState(task).set(5);

                    }
                }
            } catch (Exception f) {
            }
        } finally {

            // Resources are released in this order whatever the outcome: file descriptor, stream,
            // then connection.
            if (null != pfd) {
                try {
                    pfd.close();
                } catch (IOException e) {
                }
            }

            try {
                if (null != input) {
                    input.close();
                }
            } catch (Exception e) {
            }

            try {

                if (null != connection) {
                    connection.disconnect();
                }

            } catch (Exception e) {
            } finally {
                // The worker thread is always interrupted on exit, whether it finished or failed.
                if (Thread.currentThread().isAlive())
                    Thread.currentThread().interrupt();
            }

        }
    }

    /**
     * Writes length bytes from the buffer start, looping because Os.write may write fewer bytes
     * than requested.
     */
    public static void writeFully7(final FileDescriptor fd, byte[] bytes, int length) throws IOException {
        int bufferSize = bytes.length;
        // Rejects a negative length or one larger than the buffer before any write happens.
        if ((length < 0) || (bufferSize < 0) || (bufferSize < length)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int count, offset = 0;
        if (length == 0) {
            return;
        }
        while (length > 0) {
            try {
                count = Os.write(fd, bytes, offset, length);
                length -= count;
                offset += count;
            } catch (ErrnoException e) {
                // The errno failure is rethrown as an IOException carrying the original message
                // and the ErrnoException itself as the cause.
                throw new IOException(e.getMessage(), e);
            }
        }
    }


    /**
 * Per-segment downloader (runs on separate threads).
 */
    /**
     * Shared download task; the worker reads and updates its state, progress and byte counters.
     */
    /**
     * Bytes this worker has written so far; used as the numerator of the task-wide percentage.
     */
    /**
     * Inclusive byte offsets of this worker's segment; sent as the Range header and used as the
     * file seek position.
     */
    /**
     * Counts consecutive non-2xx retries; reset to 0 whenever a 2xx response arrives.
     */

    /**
     * Fetches this worker's segment and writes it at its offset in the target file. Failures are
     * mapped to task states, or the worker resumes from the saved downloaded byte count while the
     * task is still in state 0.
     */
    private void downloadP14()
    {

        int status, b, percent;
        byte[] buffer;
        DownloadRequest req;
        DownloadTask2 task = this.task;
        ParcelFileDescriptor pfd = null;
        FileDescriptor fd = null;


        try
        {
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY + 5);
            DownloadingService service = task.service;

            DownloadingService.broadcastDownloadId(service, DownloadTask2.downloadIdOf(task));
            req = DownloadingService.getDatabase(service).getDownload(DownloadTask2.downloadIdOf(task));

            connection = (HttpURLConnection) new URL(req.getUrl()).openConnection();

            // Range mode 1 asks only for this segment; otherwise the whole resource is requested.
            if (req.getRangeSupport().intValue() == 1)
            {
                // Both ends are inclusive, e.g. rangeStart 0 and rangeEnd 999 request 1000 bytes.
                String r = "bytes=" + rangeStart + "-" + rangeEnd;
                connection.setRequestProperty("Range", r);
            }

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            String ua = req.getUserAgent();
            connection.setRequestProperty("User-Agent", ua);

            int code3 = connection.getResponseCode();

            // Integer division groups codes by class, e.g. 206 gives 2 and 503 gives 5.
            status = code3 / 100;
            if (status == 2)
            {

                retryCount = 0;
                input = new BufferedInputStream(connection.getInputStream());
                buffer = new byte[32768];

                // Opened "rw" so several workers can write different regions of the same file.
                pfd = service.getContentResolver().openFileDescriptor(DownloadTask2.fileUriOf(task), "rw");
                if (pfd != null)
                {
                    fd = pfd.getFileDescriptor();
                }

                if (fd != null)
                {

                    // Each segment writes from its own start offset; without this seek every
                    // worker would write at the beginning of the file.
                    Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);
                    while (true)
                    {
                        b = input.read(buffer);
                        // stop at end of stream or once the task leaves the running state
                        if (b <= 0 || DownloadTask2.stateOf(task).get() != 0)
                        {
                            break;
                        }
                        DownloadWorker.writeBuffer(fd, buffer, b);
                        bytesDone += b;

                        // Computed from this worker's bytes only, e.g. 2500 of a 10000-byte segment
                        // gives 25. A segment size of 0 makes this division throw, which lands in
                        // the generic handler.
                        percent = (int) ((bytesDone * 100L) / DownloadTask2.getSegmentSize(task));
                        DownloadTask2.getSegmentState15(task).set(percent);
                        DownloadTask2.getSegmentBytes15(task).set(bytesDone);
                    }
                }
            }
            else
            {
                try
                {
                    if (status == 5)
                    {
                        // server error: resume from the saved position when ranges are supported
                        if (DownloadTask2.stateOf(task).get() == 0)
                        {
                            // Without range support the transfer cannot resume, so the task is set
                            // to state 4.
                            if (req.getRangeSupport().intValue() != 1 || retryCount > 4)
                            {
                                DownloadTask2.stateOf(task).set(4);
                            }
                            else
                            {
                                retryCount++;
                                closeQuietly(null);
                                setPosition(DownloadTask2.getSegmentBytes15(task).get());
                            }
                        }
                    }
                    else if (DownloadTask2.stateOf(task).get() == 0)
                    {
                        // After five retries, or when range mode is 0, the task is set to state 3.
                        if (retryCount > 4 || req.getRangeSupport().intValue() == 0)
                        {
                            DownloadTask2.stateOf(task).set(3);
                        }
                        else
                        {
                            retryCount++;
                            closeQuietly(null);
                            setPosition(DownloadTask2.getSegmentBytes15(task).get());
                        }
                    }
                }
                catch (Exception ignored)
                {
                }
            }
        }
        catch (SocketTimeoutException e)
        {
            // Timeouts resume from the saved position while the download still exists in the
            // database; otherwise the task is set to state 5.
            try
            {
                if (DownloadTask2.stateOf(task).get() == 0)
                {
                    if (DownloadingService.getDatabase(task.service).canRetry(DownloadTask2.downloadIdOf(task)))
                    {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes15(task).get());
                    }
                    else
                    {
                        DownloadTask2.stateOf(task).set(5);
                    }
                }
            }
            catch (Exception ignored)
            {
            }
        }
        catch (MalformedURLException e2)
        {
            try
            {
                if (DownloadTask2.stateOf(task).get() == 0)
                {
                    // A bad URL is retried up to five times while the download still exists; after
                    // that the task is set to state 3.
                    if (retryCount <= 4
                            && DownloadingService.getDatabase(task.service).canRetry(DownloadTask2.downloadIdOf(task)))
                    {
                        retryCount++;
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes15(task).get());
                    }
                    else
                    {
                        DownloadTask2.stateOf(task).set(3);
                    }
                }
            }
            catch (Exception ignored)
            {
            }
        }
        catch (FileNotFoundException | ErrnoException online)
        {
            // target file is missing or cannot be written
            try
            {
                // Only a running task (state 0) is moved to state 6, so a state set elsewhere is
                // not overwritten.
                if (DownloadTask2.stateOf(task).get() == 0)
                {
                    DownloadTask2.stateOf(task).set(6);
                }
            }
            catch (Exception ignored)
            {
            }
        }
        catch (IOException e)
        {
            // retry only when automatic retry is enabled and a network is available
            try
            {
                if (DownloadTask2.stateOf(task).get() == 0 && e.getCause() instanceof ErrnoException)
                {
                    DownloadTask2.stateOf(task).set(6);
                }
                else if (DownloadTask2.stateOf(task).get() == 0)
                {
                    DownloadingService service = task.service;
                    boolean hasNet = false;
                    // Resuming requires auto-retry set to 1, the download still present, and an
                    // active network with internet capability; otherwise the task is set to state
                    // 1.
                    if (DownloadingService.getDatabase(service).getNetworkRetrySetting() == 1
                            && DownloadingService.getDatabase(service).canRetry(DownloadTask2.downloadIdOf(task)))
                    {
                        // getNetworkCapabilities can return null when there is no active network,
                        // which is treated as offline.
                        NetworkCapabilities caps = DownloadingService.getConnectivityManager(service).getNetworkCapabilities(DownloadingService.getConnectivityManager(service).getActiveNetwork());
                        if (caps != null)
                        {
                            hasNet = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                        }
                        else
                        {
                            hasNet = false;
                        }
                    }

                    if (hasNet)
                    {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes15(task).get());
                    }
                    else
                    {
                        DownloadTask2.stateOf(task).set(1);
                    }
                }
            }
            catch (Exception ignored)
            {
            }
        }
        catch (Exception e)
        {
            try
            {
                if (DownloadTask2.stateOf(task).get() == 0)
                {
                    if (DownloadingService.getDatabase(task.service).canRetry(DownloadTask2.downloadIdOf(task)))
                    {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes15(task).get());
                    }
                    else
                    {
                        DownloadTask2.stateOf(task).set(5);
                    }
                }
            }
            catch (Exception ignored)
            {
            }
        }
        finally
        {
            // Each resource is closed in its own try block so one failure does not stop the others
            // from closing.
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException ignored) {
                }
            }


            try {
                BufferedInputStream input = this.input;
                if (input != null) {
                    input.close();
                }
            }
            catch (Exception e3) { }

            try {
                HttpURLConnection connection = this.connection;
                if (connection != null) {
                    connection.disconnect();
                }
            }
            catch(Exception e2)
            {
            }
            finally
            {
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Writes the first len bytes of buf, looping because Os.write may write fewer bytes than
     * requested.
     */
    public static void writeFullyP14(final FileDescriptor fd, final byte[] buf, int len) throws IOException {

        int offset = 0;
        int length = buf.length;
        // len must lie between 0 and buf.length; a negative or oversized len throws before
        // anything is written.
        if (len < 0 || length < 0 || length < len)
            throw new ArrayIndexOutOfBoundsException();

        else if(len == 0)
            return;

        else
        {
            try
            {
                while(len > 0)
                {
                    int written = Os.write(fd, buf, offset, len);
                    len -= written;
                    offset += written;
                }
            } catch (ErrnoException e)
            {
                // ErrnoException is rethrown as IOException so callers handle a single exception
                // type.
                throw new IOException(e.getMessage(), e);
            }

        }

    }

    /**
 * One worker per byte range of a segmented download; it streams its range into the shared
 * destination file at the matching offset and reports progress back into the task.
 */

    /**
     * Each failure path either records a terminal state on the task or, while the task state is
     * still 0, reopens the request from the last synced byte count via setPosition.
     */
    private final void transferP15() {

        ParcelFileDescriptor pfd = null;
        FileDescriptor fd = null;
        try {
            try {

                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

                DownloadingService downloadService = this.task.service;
                DownloadingService.prepareDownload(downloadService, DownloadTask.getDownloadId(this.task));

                DownloadRequest request = DownloadingService.getDatabase(downloadService).getDownload(DownloadTask.getDownloadId(this.task));

                URL url = new URL(request.getUrl());
                this.connection = (HttpURLConnection) url.openConnection();
                if (request.getRangeSupport() == 1) {
                    // The Range end is inclusive, so bytes=0-1023 asks for 1024 bytes; without it
                    // the server would send the whole body and every worker would write from its
                    // own start offset.
                    this.connection.setRequestProperty("Range", "bytes=" + this.rangeStart + "-" + this.rangeEnd);
                }
                this.connection.setReadTimeout(10000);
                this.connection.setConnectTimeout(10000);
                this.connection.setRequestProperty("User-Agent", request.getUserAgent());
                // Collapsing the status to its hundreds digit groups 206 Partial Content with 200,
                // and 503 with 500.
                int code = this.connection.getResponseCode() / 100;
                if (code == 2) {
                    // A successful response resets the retry budget so later failures get the full
                    // five retries again.
                    this.retryCount = 0;

                    this.input = new BufferedInputStream(this.connection.getInputStream());
                    byte[] buffer = new byte[32 * 1024];
                    pfd = downloadService.getContentResolver().openFileDescriptor(DownloadTask.getFileUri(this.task), "rw");
                    if (pfd != null) {
                        fd = pfd.getFileDescriptor();
                    }
                    if (fd != null) {
                        // Positions the shared file at this worker's range start, so several
                        // workers can write into one file without overlapping.
                        Os.lseek(fd, this.rangeStart, OsConstants.SEEK_SET);
                        while (true) {
                            int n = this.input.read(buffer);
                            // Stops on end of stream or as soon as the task leaves state 0, so a
                            // pause or cancel takes effect after at most one 32 KiB buffer.
                            if (n <= 0 || DownloadTask.getState(this.task).get() != 0) {
                                break;
                            }
                            writeFully(fd, buffer, n);
                            this.bytesDone += n;
                            // Multiplying before dividing keeps precision; with 5,000,000 bytes
                            // done of a 20,000,000-byte segment this gives 25. A segment size of 0
                            // would throw ArithmeticException here.
                            int progress = (int) (this.bytesDone * 100 / DownloadTask.getSegmentSize(this.task));
                            DownloadTask2.getSegmentState10(this.task).set(progress);
                            DownloadTask2.getSegmentBytes10(this.task).set(this.bytesDone);
                        }
                    }
                } else {
                    try {
                        if (code == 5) {
                            // server error (5xx)
                            if (DownloadTask.getState(this.task).get() == 0) {
                                // A non-resumable download cannot restart mid-file, so a 5xx ends
                                // it with state 4 instead of retrying.
                                if (request.getRangeSupport() != 1 || this.retryCount > 4) {
                                    DownloadTask.getState(this.task).set(4);
                                } else {
                                    ++this.retryCount;
                                    closeQuietly(pfd);

                                    // Resumes from the downloaded byte count stored in the task
                                    // rather than from this.bytesDone.
                                    long syncPos = DownloadTask2.getSegmentBytes10(this.task).get();
                                    setPosition(syncPos);
                                }
                            }
                        } else {
                            // any other non-2xx response
                            if (DownloadTask.getState(this.task).get() == 0) {
                                // retryCount runs 0 to 4 before incrementing, allowing five
                                // retries in total before state 3 is set.
                                if (this.retryCount <= 4 && request.getRangeSupport() != 0) {
                                    ++this.retryCount;
                                    closeQuietly(pfd);

                                    long syncPos = DownloadTask2.getSegmentBytes10(this.task).get();
                                    setPosition(syncPos);
                                } else {
                                    DownloadTask.getState(this.task).set(3);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // failures while handling the response code are ignored
                    }
                }
            } catch (SocketTimeoutException e) {
                // timed out: resume while the download is still active
                if (DownloadTask.getState(this.task).get() == 0) {
                    if (DownloadingService.getDatabase(this.task.service).canRetry(DownloadTask.getDownloadId(this.task))) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes10(this.task).get());
                    } else {
                        DownloadTask.getState(this.task).set(5);
                    }
                }
            } catch (MalformedURLException e) {
                if (DownloadTask.getState(this.task).get() == 0) {
                    if (this.retryCount <= 4 && DownloadingService.getDatabase(this.task.service).canRetry(DownloadTask.getDownloadId(this.task))) {
                        ++this.retryCount;
                        closeQuietly(pfd);

                        long syncPos = DownloadTask2.getSegmentBytes10(this.task).get();
                        setPosition(syncPos);
                    } else {
                        DownloadTask.getState(this.task).set(3);
                    }
                }
            } catch (FileNotFoundException | ErrnoException e) {
                // destination file could not be opened or positioned
                if (DownloadTask.getState(this.task).get() == 0) {
                    DownloadTask.getState(this.task).set(6);
                }
            } catch (IOException e) {
                // connection issue: resume only when the network policy and an internet-capable network allow it
                if (DownloadTask.getState(this.task).get() == 0) {
                    DownloadingService downloadingService = this.task.service;
                    if (e.getCause() instanceof ErrnoException) {
                        DownloadTask.getState(this.task).set(6);
                    } else if (DownloadingService.getDatabase(downloadingService).getNetworkRetrySetting() == 1 && DownloadingService.getDatabase(downloadingService).canRetry(DownloadTask.getDownloadId(this.task))) {

                        NetworkCapabilities capabilities = DownloadingService.getConnectivityManager(downloadingService).getNetworkCapabilities(DownloadingService.getConnectivityManager(downloadingService).getActiveNetwork());
                        // Capability 12 is NetworkCapabilities.NET_CAPABILITY_INTERNET; a null
                        // capabilities object, as when there is no active network, counts as
                        // unavailable and moves the task to state 1.
                        if (capabilities != null ? capabilities.hasCapability(12) : false) {
                            closeQuietly(pfd);

                            long syncPos = DownloadTask2.getSegmentBytes10(this.task).get();
                            setPosition(syncPos);
                        } else {
                            DownloadTask.getState(this.task).set(1);
                        }
                    } else {
                        DownloadTask.getState(this.task).set(1);
                    }
                }
            } catch (Exception e) {
                if (DownloadTask.getState(this.task).get() == 0) {
                    if (DownloadingService.getDatabase(this.task.service).canRetry(DownloadTask.getDownloadId(this.task))) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes10(this.task).get());
                    } else {
                        DownloadTask.getState(this.task).set(5);
                    }
                }
            }
        } catch (Exception e) {
            // failures while handling an error are ignored
        } finally {
            // Each resource is closed in its own guard so that a failure closing one does not
            // prevent the others from being released.
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e5) {
                }
            }
            try {
                if (this.input != null) {
                    this.input.close();
                }
            } catch (Exception e6) {
            }
            try {
                if (this.connection != null) {
                    this.connection.disconnect();
                }
            } catch (Exception e7) {
            }
            if (Thread.currentThread().isAlive()) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // Writes the first count bytes of array to fd, repeating until all of them are written.
    public static void writeAllP15(FileDescriptor fd, byte[] array, int count) throws IOException {
        // Requires 0 <= count <= array.length; otherwise it throws before anything is written.
        int arrayLength = array.length;
        if (count < 0 || arrayLength < 0 || arrayLength < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (count == 0) {
            return;
        }
        int bytesWritten;
        int offset = 0;
        do {
            try {
                // Os.write may write fewer bytes than requested, so the loop advances offset and
                // shrinks count until every byte is written; 32768 bytes written as 20000 and then
                // 12768 takes two passes.
                bytesWritten = Os.write(fd, array, offset, count);
                count -= bytesWritten;
                offset += bytesWritten;
            } catch (ErrnoException e) {
                // Rethrown as IOException so that callers only need to handle the standard I/O
                // exception type.
                throw new IOException(e.getMessage(), e);
            }
        } while (count > 0);
    }

    // Class Info: DownloadWorker - Handles actual download of a file segment for the DownloadingService.

    /**
     * Runs one segment request; every failure path only changes task state while it is still 0
     * (running), so a pause or cancel set elsewhere is never overwritten. Retrying means closing
     * and calling setPosition with the bytes already saved for the segment.
     */
    private final void downloadP16() {
        ParcelFileDescriptor outFd = null;
        FileDescriptor fd = null;

        try {
            // Background file download
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            DownloadingService service = task.serviceRef;

            DownloadingService.broadcastDownloadId(service, DownloadTask2.getDownloadId(task));
            DownloadRequest value = DownloadingService.getDatabase(service)
                    .getDownload(DownloadTask2.getDownloadId(task));
            connection = (HttpURLConnection) new URL(value.getUrl()).openConnection();
            if (value.getRangeSupport() == 1) {
                // Both ends are inclusive in an HTTP byte range, so rangeStart=0 and rangeEnd=1023
                // asks for 1024 bytes. Without resume support the whole body is requested, which
                // only fits a segment starting at 0.
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("User-Agent", value.getUserAgent());

            // Groups status codes by their hundreds digit: 206 and 200 give 2, 503 gives 5, and
            // 3xx/4xx fall to default.
            switch (connection.getResponseCode() / 100) {
                case 2: {
                    final int[] readCount = {0};
                    // A successful response resets the retry budget, so the five-retry limit
                    // counts consecutive failures only.
                    retryCount = 0;
                    input = new BufferedInputStream(connection.getInputStream());
                    byte[] data = new byte[32768];
                    outFd = service
                            .getContentResolver()
                            .openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
                    fd = outFd != null
                            ? outFd.getFileDescriptor()
                            : null;
                    if (fd != null) {
                        // Each worker writes at its own offset in the shared file, so segments may
                        // be filled in any order.
                        Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);
                        // A state of 0 means the download is still running
                        while ((readCount[0] = input.read(data)) > 0
                                && DownloadTask2.getState(task).get() == 0) {
                            writeFully(fd, data, readCount[0]);
                            bytesDone += readCount[0];
                            // Percent of this segment, e.g. 8192 of 32768 bytes gives 25. The
                            // multiply is done in long before the cast, avoiding int overflow on
                            // large segments.
                            int progress =
                                    (int)
                                            ((bytesDone * 100) / DownloadTask2.getSegmentSize(task));
                            DownloadTask2.getSegmentState20(task).set(progress);
                            // Stored so a retry can resume from bytesDone instead of from
                            // rangeStart.
                            DownloadTask2.getSegmentBytes20(task).set(bytesDone);
                        }
                    }

                    break;
                }
                case 5:  // aka 5xx Server Error
                    try {
                        if (DownloadTask2.getState(task).get() == 0) {
                            if (value.getRangeSupport() == 1 && retryCount <= 4) {
                                retryCount++;
                                // No descriptor is open yet on this path, so null is passed.
                                closeQuietly(null);
                                setPosition(DownloadTask2.getSegmentBytes20(task).get());
                            } else {
                                DownloadTask2.getState(task).set(4);
                            }
                        }
                    } catch (Exception e) {}
                    break;
                default:
                    try {
                        if (DownloadTask2.getState(task).get() == 0) {
                            // Allows up to five retries (retryCount 0 through 4) before state 3.
                            if (retryCount <= 4
                                    && value.getRangeSupport() != 0) {
                                retryCount++;
                                closeQuietly(null);
                                setPosition(DownloadTask2.getSegmentBytes20(task).get());
                            } else {
                                DownloadTask2.getState(task).set(3);
                            }
                        }
                    } catch (Exception e) {}
                    break;
            }
        } catch (SocketTimeoutException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef)
                            .canRetry(DownloadTask2.getDownloadId(task))) {
                        // The descriptor may be open already when the timeout occurs during
                        // reading, so it is closed before restarting.
                        closeQuietly(outFd);
                        setPosition(DownloadTask2.getSegmentBytes20(task).get());
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {}
        } catch (MalformedURLException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (retryCount <= 4
                            && DownloadingService.getDatabase(
                                    task.serviceRef).canRetry(
                                            DownloadTask2.getDownloadId(task))) {
                        retryCount++;
                        closeQuietly(outFd);
                        setPosition(DownloadTask2.getSegmentBytes20(task).get());
                    } else {
                        DownloadTask2.getState(task).set(3);
                    }
                }
            } catch (Exception ignored) {}
        } catch (FileNotFoundException | ErrnoException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    DownloadTask2.getState(task).set(6);
                }
            } catch (Exception ignored) {}
        } catch (IOException e) {
            try {
                AtomicInteger state = DownloadTask2.getState(task);
                DownloadingService target = task.serviceRef;
                if (state.get() == 0) {
                    if (e.getCause() instanceof ErrnoException) {
                        DownloadTask2.getState(task).set(6);
                        return;
                    }
                    // With retry policy 1, a dropped connection is retried only while the active
                    // network still reports internet capability; otherwise the download is marked
                    // state 1 instead of looping offline.
                    if (DownloadingService.getDatabase(target).getNetworkRetrySetting() == 1) {
                        if (DownloadingService.getDatabase(target)
                                .canRetry(DownloadTask2.getDownloadId(task))) {
                            Network active = DownloadingService.getConnectivityManager(
                                                    target)
                                            .getActiveNetwork();
                            NetworkCapabilities caps =
                                    DownloadingService.getConnectivityManager(
                                                    target)
                                            .getNetworkCapabilities(active);
                            boolean internetOK =
                                    caps
                                            != null
                                            ? caps
                                                    .hasCapability(
                                                            NetworkCapabilities
                                                                    .NET_CAPABILITY_INTERNET)
                                            : false;
                            if (internetOK) {
                                closeQuietly(outFd);
                                setPosition(DownloadTask2.getSegmentBytes20(task).get());
                                // Returning skips state.set(1); the finally block still runs and
                                // releases the stream and connection.
                                return;
                            }
                            state = DownloadTask2.getState(task);
                        } else {
                            state = DownloadTask2.getState(task);
                        }
                    } else {
                        state = DownloadTask2.getState(task);
                    }
                    state.set(1);
                }
            } catch (Exception ignored) {}
        } catch (Exception e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef).canRetry(
                            DownloadTask2.getDownloadId(task))) {
                        closeQuietly(outFd);
                        setPosition(DownloadTask2.getSegmentBytes20(task).get());
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {}
        } finally {
            // outFd is closed here as well as in closeQuietly on retry paths, so closing it twice
            // must be tolerated.
            if (outFd != null) {
                try {
                    outFd.close();
                } catch (IOException e) {}
            }
            try {
                if (input != null) input.close();
            } catch (Exception e) {}
            try {
                if (connection != null) connection.disconnect();
            } catch (Exception disconnectExc) {
            } finally {
                // The worker thread is interrupted at the end of every run, whatever the outcome.
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Writes exactly len bytes from the start of b, repeating because Os.write may write fewer
     * bytes than asked for.
     */
    public static void writeChunk(FileDescriptor fd, byte[] b, int len) throws IOException {
        int length = b.length;
        // len must fit in b; a negative len or one larger than the array throws before any write.
        if (len < 0 || length < 0
                || length < len) throw new ArrayIndexOutOfBoundsException();
        if (len == 0) return;
        int off = 0;
        while (len > 0) {
            try {
                int bytesWritten = Os.write(fd, b, off, len);
                len -= bytesWritten;
                off += bytesWritten;
            } catch (ErrnoException e) {
                // Turns the errno failure into an IOException so callers handle a single exception
                // type.
                throw new IOException(e.getMessage(), e);
            }
        }
    }


    private final void downloadSegmentP17() {
        FileDescriptor fd = null;
        ParcelFileDescriptor pfd = null;

        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            DownloadingService.markDownloadActive(task.serviceRef, DownloadTask2.getDownloadId(task));
            DownloadRequest request = DownloadingService.getDatabase(task.serviceRef).getDownload(DownloadTask2.getDownloadId(task));

            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // The Range header is sent only in resume mode 1; otherwise the server returns the
            // whole body from byte 0.
            if (request.getRangeSupport() == 1) {
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("User-Agent", request.getUserAgent());

            // Integer division keeps only the status class, so 206 Partial Content and 200 OK both
            // land in case 2.
            int respCode = (connection.getResponseCode() / 100);

            switch (respCode) {
                case 2:
                    // A successful response resets the retry budget used by the other error paths.
                    retryCount = 0;
                    input = new BufferedInputStream(connection.getInputStream());
                    byte[] buffer = new byte[32768];
                    int len;
                    pfd = task.serviceRef.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
                    if (pfd != null) {
                        fd = pfd.getFileDescriptor();
                    }
                    if (fd != null) {
                        // Each segment writes into one shared file, so the descriptor is moved to
                        // this segment's first byte before any data is written.
                        Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);
                        // The loop stops on end of stream or as soon as the shared task state
                        // leaves 0, so another thread can halt every segment by changing that
                        // state.
                        while ((len = input.read(buffer)) > 0 && DownloadTask2.getState(task).get() == 0) {
                            writeFully(fd, buffer, len);
                            bytesDone += len;

                            // Progress is a whole percentage of the segment size; with 16384 of
                            // 65536 bytes done it is 25. A segment size of 0 would make this
                            // division throw.
                            int progress = (int) (bytesDone * 100 / DownloadTask2.getSegmentSize(task));
                            DownloadTask2.getSegmentState2(task).set(progress);
                            DownloadTask2.getSegmentBytes2(task).set(bytesDone);
                        }
                    }
                    break;

                case 5:
                    try {
                        if (DownloadTask2.getState(task).get() == 0) {
                            // A server error ends the task with state 4 unless resume mode 1
                            // allows restarting from the bytes already saved.
                            if (request.getRangeSupport() != 1 || retryCount > 4) {
                                DownloadTask2.getState(task).set(4);
                            }
                            else {
                                ++retryCount;
                                closeQuietly(null);
                                // Restarting resumes from the byte count saved in the shared
                                // progress counter, not from this worker's local count.
                                setPosition(DownloadTask2.getSegmentBytes2(task).get());
                            }
                        }
                    }
                    catch (Exception ignored1) {}
                    break;

                default:
                    try {
                        if (DownloadTask2.getState(task).get() == 0) {
                            // Other status codes retry up to five times, and only when the resume
                            // mode is not 0.
                            if (retryCount > 4 || request.getRangeSupport() == 0) {
                                DownloadTask2.getState(task).set(3);
                            }
                            else {
                                ++retryCount;
                                closeQuietly(null);
                                setPosition(DownloadTask2.getSegmentBytes2(task).get());
                            }
                        }
                    }
                    catch (Exception ignored1) {}
                    break;
            }
        }
        catch (SocketTimeoutException ste) {
            try {
                // Every handler first checks that the state is still 0, so a pause or cancel set
                // elsewhere is never overwritten by an error state.
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes2(task).get());
                    }
                    else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            }
            catch (Exception ignored) {}
        }
        catch (MalformedURLException mue) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    // This error shares the same five-try limit as the non-2xx status path.
                    if (retryCount <= 4 && DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                        ++retryCount;
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes2(task).get());
                    }
                    else {
                        DownloadTask2.getState(task).set(3);
                    }
                }
            }
            catch (Exception ignored) {}
        }
        catch (FileNotFoundException | ErrnoException fnf) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    DownloadTask2.getState(task).set(6);
                }
            }
            catch (Exception ignored) {}
        }
        catch (IOException ioe) {
            try {
                if (DownloadTask2.getState(task).get() == 0 && ioe.getCause() instanceof ErrnoException) {
                    DownloadTask2.getState(task).set(6);
                }
                else if (DownloadTask2.getState(task).get() == 0) {
                    DownloadingService service = task.serviceRef;
                    NetworkCapabilities capabilities = null;
                    // Resume only when auto-resume is on, the download can be resumed and the active network has internet.
                    if (DownloadingService.getDatabase(service).getNetworkRetrySetting() == 1
                            && DownloadingService.getDatabase(service).canRetry(DownloadTask2.getDownloadId(task))) {
                        capabilities = DownloadingService.getConnectivityManager(service)
                                .getNetworkCapabilities(DownloadingService.getConnectivityManager(service).getActiveNetwork());
                    }
                    if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes2(task).get());
                    }
                    else {
                        // Without auto-resume, resumability or an internet-capable network, the
                        // task moves to state 1 instead of retrying.
                        DownloadTask2.getState(task).set(1);
                    }
                }
            }
            catch (Exception ignored) {}
        }
        catch (Exception e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes2(task).get());
                    }
                    else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            }
            catch (Exception ignored) {}
        } finally {
            // The file descriptor, stream and connection are each closed in their own try, so one
            // failure does not leave the others open.
            if (pfd != null) {
                try {
                    pfd.close();
                }
                catch (IOException e) {
                }
            }
            try {
                if (input != null) {
                    input.close();
                }
            }
            catch (Exception e) {
            }
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            catch (Exception e) {
            }
            finally {
                // The worker thread is always interrupted on exit, so later blocking calls on this
                // thread will see the interrupt flag.
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }


    /**
 * Downloads one byte range of a task into the shared output file; fields are public and carry
 * progress and retry state across calls to setPosition.
 */

    private final void downloadP18() {
        ParcelFileDescriptor pfd = null;
        FileDescriptor fileDescriptor = null;

        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            DownloadingService service = task.service;
            int downloadId = task.getDownloadId();
            DownloadingService.broadcastDownloadId(service, downloadId);

            DownloadRequest request = DownloadingService.getDatabase(service).getDownload(task.getDownloadId());
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();

            if (request.getRangeSupport() == 1) {
                // Range end is inclusive in HTTP, so "bytes=0-99" asks for 100 bytes.
                String rangeHeader = "bytes=" + rangeStart + "-" + rangeEnd;
                connection.setRequestProperty("Range", rangeHeader);
            }

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("User-Agent", request.getUserAgent());
            int responseCode = connection.getResponseCode();

            switch (responseCode / 100) {
                case 2:
                    // Write the response body into the file, starting at this segment's offset
                    retryCount = 0;
                    input = new BufferedInputStream(connection.getInputStream());
                    byte[] buffer = new byte[32768];
                    pfd = service.getContentResolver().openFileDescriptor(task.getFileUri(), "rw");
                    if (pfd != null) {
                        fileDescriptor = pfd.getFileDescriptor();
                    }

                    if (fileDescriptor != null) {
                        // Each worker writes at its own rangeStart in the same file, so the seek
                        // must precede any write or segments would overwrite each other.
                        Os.lseek(fileDescriptor, rangeStart, OsConstants.SEEK_SET);

                        // The loop stops on end of stream or as soon as the task state leaves 0,
                        // so a pause or failure set elsewhere halts writing after the current
                        // buffer.
                        while ((responseCode = input.read(buffer)) > 0 && task.getState().get() == 0) {
                            writeAllBytes(fileDescriptor, buffer, responseCode);
                            bytesDone += responseCode;
                            long segmentSize = task.getSegmentSize();
                            // Percent of this segment done, e.g. 16384 of 65536 bytes gives 25;
                            // segmentSize must be non-zero or this throws.
                            task.getSegmentState8().set((int) (bytesDone * 100L / segmentSize));
                            task.getSegmentBytes8().set(bytesDone);
                        }
                    }
                    break;
                case 5:
                    // Server error
                    try {
                        // Only a task still in state 0 is changed, so one worker's outcome never
                        // overwrites a state already set by another worker or by the user.
                        if (task.getState().get() == 0) {
                            if (request.getRangeSupport() != 1 || retryCount > 4) {
                                task.getState().set(4);
                            } else {
                                ++retryCount;
                                closeQuietly(null);
                                // Restarts from the bytes already written for this segment instead
                                // of from the segment's start.
                                setPosition(task.getSegmentBytes8().get());
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    break;
                default:
                    // Any other status
                    try {
                        if (task.getState().get() == 0) {
                            // At most five retries (retryCount 0 to 4) before the task is marked
                            // 3; without range support a restart cannot resume, so it fails at
                            // once.
                            if (retryCount > 4 || request.getRangeSupport() == 0) {
                                task.getState().set(3);
                            } else {
                                ++retryCount;
                                closeQuietly(null);
                                setPosition(task.getSegmentBytes8().get());
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    break;
            }
        } catch (SocketTimeoutException e) {
            try {
                if (task.getState().get() == 0) {
                    DownloadingService service = task.service;
                    int id = task.getDownloadId();
                    boolean resumable = DownloadingService.getDatabase(service).canRetry(id);

                    if (resumable) {
                        closeQuietly(pfd);
                        setPosition(task.getSegmentBytes8().get());
                    } else {
                        // A timeout on a non-resumable download cannot continue from the current
                        // offset, so the task is marked 5.
                        task.getState().set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (MalformedURLException e) {
            try {
                if (task.getState().get() == 0) {
                    // Shares the five-retry limit with other status codes; once exhausted or not
                    // resumable, the task is marked 3.
                    if (retryCount <= 4) {
                        DownloadingService service = task.service;
                        int downloadId = task.getDownloadId();
                        DownloadStore database = DownloadingService.getDatabase(service);
                        boolean isResumable = database.canRetry(downloadId);

                        if (isResumable) {
                            ++retryCount;
                            closeQuietly(pfd);
                            setPosition(task.getSegmentBytes8().get());
                            return;
                        }
                    }

                    task.getState().set(3);
                }
            } catch (Exception ignored) {
            }
        } catch (FileNotFoundException | ErrnoException e) {
            try {
                if (task.getState().get() == 0) {
                    task.getState().set(6);
                }
            } catch (Exception ignored) {
            }
        } catch (IOException e) {
            try {
                if (task.getState().get() == 0) {
                    DownloadingService service = task.service;

                    // When the stored network type is 1, a resumable download is restarted only if
                    // the active network reports internet access; otherwise the task goes to state
                    // 1.
                    if (e.getCause() instanceof ErrnoException) {
                        task.getState().set(6);
                    } else if (DownloadingService.getDatabase(service).getNetworkRetrySetting() == 1) {
                        int downloadId = task.getDownloadId();
                        DownloadStore database = DownloadingService.getDatabase(service);
                        boolean resumable = database.canRetry(downloadId);

                        if (resumable) {
                            NetworkCapabilities capabilities = DownloadingService.getConnectivityManager(service).getNetworkCapabilities(DownloadingService.getConnectivityManager(service).getActiveNetwork());
                            // 12 is NetworkCapabilities.NET_CAPABILITY_INTERNET
                            boolean hasInternet = capabilities != null && capabilities.hasCapability(12);
                            if (hasInternet) {
                                closeQuietly(pfd);
                                setPosition(task.getSegmentBytes8().get());
                                return;
                            }
                        }
                        // Reached when the download is not resumable or the network lacks
                        // internet.
                        task.getState().set(1);
                    } else {
                        task.getState().set(1);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            try {
                if (task.getState().get() == 0) {
                    DownloadingService service = task.service;
                    int id = task.getDownloadId();
                    boolean resumable = DownloadingService.getDatabase(service).canRetry(id);

                    if (resumable) {
                        closeQuietly(pfd);
                        setPosition(task.getSegmentBytes8().get());
                    } else {
                        task.getState().set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } finally {
            // Resources are released on every exit path, including the early returns after
            // setPosition.
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException ignored) {
                }
            }

            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignored) {
            }

            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception ignored) {
            } finally {
                // Interrupting the current thread on exit lets code waiting on or owning this
                // worker's thread see that it is done.
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }

        }

    }


    private final void downloadSegmentP19() {
        int responseCode;
        int statusClass;
        // fetch request info
        // open http connection
        // execute request
        // process response
        // download content
        // handle exception or interruption
        // recover and retry when necessary

        ParcelFileDescriptor pfd = null;
        FileDescriptor fd = null;

        DownloadingService service = task.serviceRef;
        try {
            // The worker thread runs at maximum priority for the length of the transfer.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            DownloadingService.broadcastDownloadId(service, task.downloadId);
            DownloadRequest request = DownloadingService.getDatabase(service).getDownload(task.downloadId);

            URL url = new URL(request.getUrl());
            connection = (HttpURLConnection) url.openConnection();

            if (request.getRangeSupport() == 1) {
                // The Range header is sent only when the request is marked as supporting ranges;
                // without it the server returns the whole body from byte 0.
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);

            connection.setRequestProperty("User-Agent", request.getUserAgent());
            responseCode = connection.getResponseCode();

            statusClass = responseCode / 100;

            if (statusClass == 2) {
                // A successful reply clears the retry counter, so the limit counts only
                // consecutive failures.
                retryCount = 0;
                input = new BufferedInputStream(connection.getInputStream());

                byte[] buffer = new byte[32 * 1024];
                pfd = service.getContentResolver().openFileDescriptor(task.getFileUri(), "rw");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                }

                // lseek() works only with FileDescriptor instances
                if (fd != null) {
                    // Seeking to rangeStart first makes each segment write into its own slice of
                    // the shared file, so parallel workers do not overlap.
                    Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);
                    // The loop ends on end of stream or as soon as task.state leaves 0, so a pause
                    // or failure set elsewhere stops writing after the current buffer.
                    for (int bytesRead; ((bytesRead = input.read(buffer)) > 0) && (task.state.get() == 0); ) {
                        writeBytesFully(fd, buffer, bytesRead);

                        bytesDone += bytesRead;
                        // Progress is this segment's bytes as a whole percent of segmentSize, e.g.
                        // 8192 bytes of a 32768-byte segment gives 25; the long product avoids int
                        // overflow on large segments, but a segmentSize of 0 throws
                        // ArithmeticException.
                        int progress = (int) (bytesDone * 100 / task.segmentSize);
                        DownloadTask2.getSegmentState18(task).set(progress);
                        DownloadTask2.getSegmentBytes18(task).set(bytesDone);
                    }
                }
            } else {
                try {
                    if (statusClass == 5) {
                        // Each failure branch acts only while task.state is still 0, so the first
                        // recorded outcome is kept and is not overwritten by later errors.
                        if (task.state.get() == 0) {
                            if (request.getRangeSupport() != 1 || retryCount > 4) {
                                task.state.set(4);
                            } else {
                                retryCount++;
                                closeQuietly(null);
                                // A 5xx reply on a range-capable download restarts from the bytes
                                // already counted instead of failing; without range support the
                                // task goes to state 4.
                                setPosition(DownloadTask2.getSegmentBytes18(task).get());
                            }
                        }
                    } else {
                        if (task.state.get() == 0) {
                            // Other non-2xx replies are retried up to five times, and only when
                            // range support is not 0; after that the task goes to state 3.
                            if (retryCount > 4 || request.getRangeSupport() == 0) {
                                task.state.set(3);
                            } else {
                                retryCount++;
                                closeQuietly(null);
                                setPosition(DownloadTask2.getSegmentBytes18(task).get());
                            }
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        } catch (SocketTimeoutException ex) {
            try {
                if (task.state.get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef).canRetry(task.downloadId)) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes18(task).get());
                    } else {
                        task.state.set(5);
                    }
                }
            } catch (Exception ignore) {
            }
        } catch (MalformedURLException ex) {
            try {
                if (task.state.get() == 0) {
                    if (retryCount > 4 || !DownloadingService.getDatabase(task.serviceRef).canRetry(task.downloadId)) {
                        task.state.set(3);
                    } else {
                        retryCount++;
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes18(task).get());
                    }
                }
            } catch (Exception ignore) {
            }
        } catch (FileNotFoundException | ErrnoException ex) {
            try {
                if (task.state.get() == 0) {
                    // A missing file or a failed lseek or write marks the task with state 6, with
                    // no retry.
                    task.state.set(6);
                }
            } catch (Exception ignore) {
            }
        } catch (IOException ex) {
            try {
                if (task.state.get() == 0) {
                    if (ex.getCause() instanceof ErrnoException) {
                        task.state.set(6);
                        return;
                    }
                    DownloadStore database = DownloadingService.getDatabase(service);
                    // With network policy 1 and a resumable download, an IO error is retried only
                    // when the active network reports internet capability; otherwise the task goes
                    // to state 1.
                    if (database.getNetworkRetrySetting() == 1) {
                        if (DownloadingService.getDatabase(service).canRetry(task.downloadId)) {
                            NetworkCapabilities nc = DownloadingService.getConnectivityManager(service).getNetworkCapabilities(DownloadingService.getConnectivityManager(service).getActiveNetwork());
                            if (nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                                closeQuietly(pfd);
                                setPosition(DownloadTask2.getSegmentBytes18(task).get());
                                // Returning here skips setting state 1, although the finally block
                                // still closes the descriptor, stream and connection.
                                return;
                            }
                        }
                    }
                    task.state.set(1);
                }
            } catch (Exception ignore) {
            }
        } catch (Exception ex) {
            try {
                if (task.state.get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef).canRetry(task.downloadId)) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes18(task).get());
                    } else {
                        task.state.set(5);
                    }
                }
            } catch (Exception ignore) {
            }
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException ignore) {
                }
            }

            try {
                if (input != null) input.close();
            } catch (Exception ignore) {
            }

            try {
                if (connection != null) connection.disconnect();
            } catch (Exception ignore) {
            } finally {
                // The current thread is interrupted on every exit, whether the segment finished or
                // failed.
                if (Thread.currentThread().isAlive()) Thread.currentThread().interrupt();
            }
        }
    }


    /**
 * Copies one byte range of a download into the target file, and on failure either marks the task
 * with a terminal state code or re-arms itself through setPosition. Running and writing happen
 * only while the task state is 0.
 */

    private final void downloadFile2() {
        try {
            ParcelFileDescriptor pfd = null;
            try {
                Thread.currentThread().setPriority(10);
                DownloadingService service = task.serviceRef;
                DownloadingService.broadcastDownloadId(service, DownloadTask2.getDownloadId(task));
                DownloadRequest request = DownloadingService.getDatabase(task.serviceRef).getDownload(DownloadTask2.getDownloadId(task));
                this.connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                if (request.getRangeSupport().intValue() == 1) {
                    // The range end is inclusive, so startOffset 0 and endOffset 999 ask for 1000
                    // bytes. Without range support the full body is written from startOffset.
                    this.connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
                }
                this.connection.setReadTimeout(10000);
                this.connection.setConnectTimeout(10000);
                this.connection.setRequestProperty("User-Agent", request.getUserAgent());
                // Only the hundreds digit is used, so 200 and 206 both count as success, and every
                // 1xx, 3xx and 4xx status falls to the retry branch below.
                int statusClass = this.connection.getResponseCode() / 100;
                if (statusClass == 2) {
                    // A successful response clears earlier failed attempts, so the limit of five
                    // retries counts consecutive failures only.
                    retryCount = 0;
                    this.input = new BufferedInputStream(this.connection.getInputStream());
                    byte[] buffer = new byte[32768];
                    pfd = service.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
                    FileDescriptor fd = null;
                    if (pfd != null) {
                        fd = pfd.getFileDescriptor();
                    }
                    if (fd != null) {
                        // Each worker writes into its own slice of one shared file, so the seek
                        // must come before any write. Without it every segment would start at
                        // offset 0.
                        Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);
                        // Copy until the stream ends or the task leaves the running state
                        while (true) {
                            int read = this.input.read(buffer);
                            // A state other than 0 means another party has paused, cancelled or
                            // failed the task. Checking it after each read lets the copy stop
                            // within one buffer of 32768 bytes.
                            if (read <= 0 || DownloadTask2.getState(task).get() != 0) {
                                break;
                            }
                            writeBuffer(fd, buffer, read);
                            bytesDone += (long) read;
                            // Progress of this segment only. For example, 16384 bytes of a
                            // 65536-byte segment gives 25. A segment size of 0 throws
                            // ArithmeticException, which the generic handler below catches.
                            int percent = (int) (bytesDone * 100L / DownloadTask2.getSegmentSize(task));
                            DownloadTask2.getSegmentState7(task).set(percent);
                            // This saved count is the point later resumes restart from, so it is
                            // updated only after the buffer has been written.
                            DownloadTask2.getSegmentBytes7(task).set(bytesDone);
                        }
                    }
                } else {
                    try {
                        if (statusClass == 5) {
                            // Server error: resume only when ranges are supported
                            if (DownloadTask2.getState(task).get() == 0) {
                                if (request.getRangeSupport().intValue() != 1 || retryCount > 4) {
                                    // Without range support a retry could not continue from the
                                    // saved count, so a server error becomes final with state 4.
                                    DownloadTask2.getState(task).set(4);
                                } else {
                                    retryCount++;
                                    closeQuietly(null);
                                    setPosition(DownloadTask2.getSegmentBytes7(task).get());
                                }
                            }
                        } else if (DownloadTask2.getState(task).get() == 0) {
                            // retryCount grows before each retry, so at most five retries happen
                            // before state 3 is set.
                            if (retryCount > 4 || request.getRangeSupport().intValue() == 0) {
                                DownloadTask2.getState(task).set(3);
                            } else {
                                retryCount++;
                                closeQuietly(null);
                                setPosition(DownloadTask2.getSegmentBytes7(task).get());
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            } catch (SocketTimeoutException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        // A timeout retries with no limit as long as the download can resume.
                        // Otherwise the state becomes 5.
                        if (DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes7(task).get());
                        } else {
                            DownloadTask2.getState(task).set(5);
                        }
                    }
                } catch (Exception ignored) {
                }
            } catch (MalformedURLException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        if (retryCount <= 4 && DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                            retryCount++;
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes7(task).get());
                        } else {
                            DownloadTask2.getState(task).set(3);
                        }
                    }
                } catch (Exception ignored) {
                }
            } catch (FileNotFoundException | ErrnoException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        // File and seek failures are treated as final and are never retried.
                        DownloadTask2.getState(task).set(6);
                    }
                } catch (Exception ignored) {
                }
            } catch (IOException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0 && e.getCause() instanceof ErrnoException) {
                        DownloadTask2.getState(task).set(6);
                    } else if (DownloadTask2.getState(task).get() == 0) {
                        DownloadingService service = task.serviceRef;
                        // Resume only when enabled, resumable and a network with internet access is active
                        NetworkCapabilities networkCapabilities = null;
                        boolean resume = false;
                        // Resuming needs retry mode 1, a resumable download and an active network
                        // that reports internet access. If any of these is missing, the state
                        // becomes 1.
                        if (DownloadingService.getDatabase(task.serviceRef).getNetworkRetrySetting() == 1
                                && DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                            networkCapabilities = DownloadingService.getConnectivityManager(service)
                                    .getNetworkCapabilities(DownloadingService.getConnectivityManager(service)
                                            .getActiveNetwork());
                            resume = networkCapabilities != null
                                    && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                        }
                        if (resume) {
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes7(task).get());
                        } else {
                            // Catch order matters: SocketTimeoutException, MalformedURLException
                            // and FileNotFoundException are all IOException subclasses, so they
                            // must be caught above this handler.
                            DownloadTask2.getState(task).set(1);
                        }
                    }
                } catch (Exception ignored) {
                }
            } catch (Exception e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        if (DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes7(task).get());
                        } else {
                            DownloadTask2.getState(task).set(5);
                        }
                    }
                } catch (Exception ignored) {
                }
            } finally {
                // Cleanup runs on every path, including the ones that call setPosition. Resources
                // are closed in order: the file descriptor, then the stream, then the connection.
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (IOException ignored) {
                    }
                }
                try {
                    BufferedInputStream input = this.input;
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    HttpURLConnection connection = this.connection;
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception ignored) {
                } finally {
                    if (Thread.currentThread().isAlive()) {
                        // Interrupts the current thread after every run, whether it finished,
                        // failed or re-armed.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable thrown by the cleanup code is passed to rethrow, and whatever that
            // returns is thrown.
            throw rethrow(thrown);
        }
    }

    // --- Resources ---

    // --- State Variables ---



    private final void downloadSegmentP21() {
        ParcelFileDescriptor fileDescriptor = null;
        FileDescriptor descriptor = null;
        try {
            // The worker thread runs at maximum priority for the whole transfer, including any
            // restarts it triggers.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            DownloadingService service = task.downloadingService;
            DownloadingService.prepareDownload(service, DownloadTask2.getDownloadId(task));
            DownloadRequest request = DownloadingService.getDatabase(service)
                    .getDownload(DownloadTask2.getDownloadId(task));
            this.connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            if (request.getRangeSupport().intValue() == 1) {
                // The Range header is sent only when the request supports resuming, and both ends
                // are inclusive, e.g. bytes=0-1023 asks for 1024 bytes. Without it the server
                // returns the whole body, which is still written from rangeStart.
                this.connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }
            this.connection.setReadTimeout(10000);
            this.connection.setConnectTimeout(10000);
            this.connection.setRequestProperty("User-Agent", request.getUserAgent());
            int statusClass = this.connection.getResponseCode() / 100;
            if (statusClass == 2) {
                // Any 2xx response resets the retry budget, so only consecutive failures count
                // toward the limit below.
                retryCount = 0;
                this.input = new BufferedInputStream(this.connection.getInputStream());
                byte[] buffer = new byte[32768];
                fileDescriptor = service.getContentResolver()
                        .openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
                if (fileDescriptor != null) {
                    descriptor = fileDescriptor.getFileDescriptor();
                }
                if (descriptor != null) {
                    // The shared file is opened read-write and positioned at rangeStart, so each
                    // worker writes only its own segment without truncating the others.
                    Os.lseek(descriptor, rangeStart, OsConstants.SEEK_SET);
                    // Copy until the stream ends or the task leaves the running state
                    while (true) {
                        int bytesRead = this.input.read(buffer);
                        // Reading ends on end of stream or as soon as the task state is anything
                        // but 0, so a pause or cancel set elsewhere takes effect within one buffer
                        // of up to 32768 bytes.
                        if (bytesRead <= 0 || DownloadTask2.getState(task).get() != 0) {
                            break;
                        }
                        writeBuffered(descriptor, buffer, bytesRead);
                        bytesDone += bytesRead;
                        // Percent comes from this worker's own bytesDone over the segment size, e.g.
                        // 250000 of 1000000 bytes gives 25. A size of 0 throws
                        // ArithmeticException, which the general Exception handler below catches.
                        int percent = (int) (bytesDone * 100L / DownloadTask2.getSegmentSize(task));
                        DownloadTask2.getSegmentState17(task).set(percent);
                        DownloadTask2.getSegmentBytes17(task).set(bytesDone);
                    }
                }
            } else {
                // Non-2xx response: retry from the saved offset or record a failure state
                try {
                    // A 5xx response with no resume support fails with state 4. With resume
                    // support it restarts from the downloaded-byte count up to five consecutive
                    // times, and after that it also fails with state 4.
                    if (statusClass == 5) {
                        if (DownloadTask2.getState(task).get() == 0) {
                            if (request.getRangeSupport().intValue() != 1 || retryCount > 4) {
                                DownloadTask2.getState(task).set(4);
                            } else {
                                retryCount++;
                                closeResources(null);
                                restartFrom(DownloadTask2.getSegmentBytes17(task).get());
                            }
                        }
                    } else if (DownloadTask2.getState(task).get() == 0) {
                        // Other statuses retry at most five times (retryCount 0 to 4) and only
                        // when resuming is supported, otherwise they fail with state 3.
                        if (retryCount > 4 || request.getRangeSupport().intValue() == 0) {
                            DownloadTask2.getState(task).set(3);
                        } else {
                            retryCount++;
                            closeResources(null);
                            restartFrom(DownloadTask2.getSegmentBytes17(task).get());
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (SocketTimeoutException e) {
            try {
                // Every failure handler acts only while the state is still 0, so a pause or cancel
                // made by another thread is never overwritten by a failure state or a restart.
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.downloadingService)
                            .canRetry(DownloadTask2.getDownloadId(task))) {
                        closeResources(fileDescriptor);
                        restartFrom(DownloadTask2.getSegmentBytes17(task).get());
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (MalformedURLException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (retryCount <= 4 && DownloadingService.getDatabase(task.downloadingService)
                            .canRetry(DownloadTask2.getDownloadId(task))) {
                        retryCount++;
                        closeResources(fileDescriptor);
                        restartFrom(DownloadTask2.getSegmentBytes17(task).get());
                    } else {
                        DownloadTask2.getState(task).set(3);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (FileNotFoundException | ErrnoException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    // A missing file or a failing seek cannot be fixed by retrying, so the task
                    // moves to state 6 and no restart happens.
                    DownloadTask2.getState(task).set(6);
                }
            } catch (Exception ignored) {
            }
        } catch (IOException e) {
            try {
                AtomicInteger state = DownloadTask2.getState(task);
                DownloadingService service = task.downloadingService;
                if (state.get() == 0 && e.getCause() instanceof ErrnoException) {
                    DownloadTask2.getState(task).set(6);
                } else if (state.get() == 0) {
                    // Restart only when auto-retry is on, the download can resume and a network is usable
                    boolean online = false;
                    // An I/O error restarts only when auto-retry is enabled, the download can
                    // resume and the active network reports internet capability. In every other
                    // case the task moves to state 1.
                    if (DownloadingService.getDatabase(service).getNetworkRetrySetting() == 1
                            && DownloadingService.getDatabase(service).canRetry(DownloadTask2.getDownloadId(task))) {
                        NetworkCapabilities networkCapabilities = DownloadingService.getConnectivityManager(service)
                                .getNetworkCapabilities(DownloadingService.getConnectivityManager(service)
                                        .getActiveNetwork());
                        online = networkCapabilities != null
                                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                    }
                    if (online) {
                        // Resources are released before restarting so the next attempt does not
                        // keep the old connection and descriptor open.
                        closeResources(fileDescriptor);
                        restartFrom(DownloadTask2.getSegmentBytes17(task).get());
                    } else {
                        DownloadTask2.getState(task).set(1);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.downloadingService)
                            .canRetry(DownloadTask2.getDownloadId(task))) {
                        closeResources(fileDescriptor);
                        restartFrom(DownloadTask2.getSegmentBytes17(task).get());
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } finally {
            // Cleanup runs on every path, and each close is guarded on its own so one failure does
            // not skip the rest.
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException ignored) {
                }
            }
            try {
                BufferedInputStream input = this.input;
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignored) {
            }
            try {
                HttpURLConnection connection = this.connection;
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception ignored) {
            } finally {
                // The finally block always ends by setting the interrupt flag on the current
                // thread.
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }





    private void downloadP22() {
        final int BUFFER_SIZE = 32768;
        DownloadingService service = task.serviceRef;
        ParcelFileDescriptor pfd = null;
        FileDescriptor fd = null;
        //start the download
        try {
            Thread.currentThread().setPriority(10);
            DownloadingService.onTaskStarted(service, DownloadTask2.getDownloadId(task));
            DownloadRequest request = DownloadingService.getDatabase(task.serviceRef).getDownload(DownloadTask2.getDownloadId(task));
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            if (request.getRangeSupport() == 1) {
                // The Range end is inclusive, so rangeStart..rangeEnd requests rangeEnd -
                // rangeStart + 1 bytes.
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("User-Agent", request.getUserAgent());
            // Only the status class is kept, so 206 and 200 both count as success and any 5xx is
            // treated alike.
            int responseCode = connection.getResponseCode() / 100;
            if (responseCode != 2) {
                try {
                    if (responseCode == 5) {
                        //server error
                        if (DownloadTask2.getState(task).get() == 0) {
                            if (request.getRangeSupport() != 1 || retryCount > 4) {
                                DownloadTask2.getState(task).set(4);
                            } else {
                                // resume, restart
                                retryCount++;
                                closeConnection(null);
                                final long downloaded = DownloadTask2.getSegmentBytes11(task).get();
                                setPosition(downloaded);
                            }
                        }
                    } else {
                        //server failed to respond
                        if (DownloadTask2.getState(task).get() == 0) {
                            // With more than four retries or a resume mode of 0 the request cannot
                            // continue from an offset, so the task is failed with state 3.
                            if (retryCount > 4 || request.getRangeSupport() == 0) {
                                //No more retry or resume support
                                DownloadTask2.getState(task).set(3);
                            } else {
                                //retry
                                retryCount++;
                                closeConnection(null);
                                final long downloaded = DownloadTask2.getSegmentBytes11(task).get();
                                setPosition(downloaded);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                // A non-2xx response never reaches the read loop; any restart is handled through
                // setPosition.
                return;
            }
            // download progress
            retryCount = 0;
            input = new BufferedInputStream(connection.getInputStream());
            final ContentResolver resolver = service.getContentResolver();
            final byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            pfd = resolver.openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
            if (pfd != null)
                fd = pfd.getFileDescriptor();
            if (fd != null) {
                // The write position starts at rangeStart so several workers can fill their own
                // segments of one shared file opened in "rw" mode.
                Os.lseek(fd, this.rangeStart, OsConstants.SEEK_SET);

                // The loop also stops as soon as the shared state leaves 0, so a pause or failure
                // set elsewhere ends this segment after the current buffer is written.
                while ((count = this.input.read(buffer)) > 0 && DownloadTask2.getState(task).get() == 0) {
                    writeStream(fd, buffer, count);
                    bytesDone += count;
                    // Progress is a percentage of this segment only, e.g. 8192 of 32768 bytes
                    // gives 25; bytesDone * 100 is computed in long so large segments do not
                    // overflow int.
                    final int percent = (int) ((bytesDone * 100) / DownloadTask2.getSegmentSize(task));
                    DownloadTask2.getSegmentState11(task).set(percent);
                    // The stored byte count is what every retry path reads back to resume from, so
                    // it must be updated after each successful write.
                    DownloadTask2.getSegmentBytes11(task).set(bytesDone);
                }
            }
        } catch (final SocketTimeoutException ste) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    // A timeout restarts from the saved offset only if the download can resume;
                    // otherwise state 5 is recorded.
                    boolean canResume = DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task));
                    if (canResume) {
                        //reconnect
                        closeConnection(pfd);
                        final long downloaded = DownloadTask2.getSegmentBytes11(task).get();
                        setPosition(downloaded);
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (final MalformedURLException me) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (retryCount <= 4 && DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                        //retry
                        retryCount++;
                        closeConnection(pfd);
                        final long downloaded = DownloadTask2.getSegmentBytes11(task).get();
                        setPosition(downloaded);
                        return;
                    }
                    DownloadTask2.getState(task).set(3);
                }
            } catch (Exception ignored) {
            }
        } catch (final FileNotFoundException | ErrnoException fe) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    DownloadTask2.getState(task).set(6);
                }
            } catch (Exception ignored) {
            }
        } catch (final IOException ioe) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (ioe.getCause() instanceof ErrnoException) {
                        DownloadTask2.getState(task).set(6);
                        return;
                    }
                    // Reconnecting on an I/O error is attempted only when the network type is 1,
                    // resuming is allowed and the active network still reports internet
                    // capability; every other case ends in state 1.
                    if (DownloadingService.getDatabase(task.serviceRef).getNetworkRetrySetting() == 1) {
                        if (DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                            Network activeNetwork = DownloadingService.getConnectivityManager(service).getActiveNetwork();
                            NetworkCapabilities networkCapabilities = DownloadingService.getConnectivityManager(service)
                                    .getNetworkCapabilities(activeNetwork);
                            // getNetworkCapabilities can return null when there is no active
                            // network, which is treated as no internet.
                            boolean hasInternet = networkCapabilities != null
                                    && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                            if (hasInternet) {
                                //network is still available, reconnect
                                closeConnection(pfd);
                                final long downloaded = DownloadTask2.getSegmentBytes11(task).get();
                                setPosition(downloaded);
                                return;
                            }
                        }
                    }
                    DownloadTask2.getState(task).set(1);
                }
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                        //reconnect
                        closeConnection(pfd);
                        final long downloaded = DownloadTask2.getSegmentBytes11(task).get();
                        setPosition(downloaded);
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } finally {
            // Resources are released in all paths, including the early returns after scheduling a
            // retry.
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException ignored) {
                }
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception ignored) {
            } finally {
                // The worker thread is always flagged as interrupted on exit, so code later
                // running on this thread sees the interrupt.
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }









    // Downloads this worker's byte range into the target file and reports progress to the task.
    private final void transferP23() {

        FileDescriptor fd = null;
        ParcelFileDescriptor pfd = null;

        try {
            // Transfer threads run at the highest thread priority.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            DownloadingService svc = task.serviceRef;

            DownloadingService.broadcastDownloadId(svc, DownloadTask2.getId(task));
            DownloadRequest info = DownloadingService.getStore(svc).getDownload(DownloadTask2.getId(task));

            URL url = new URL(info.getUrl());
            connection = (HttpURLConnection) url.openConnection();

            if (info.getRangeSupport() == 1) {
                // Both ends of an HTTP byte range are inclusive, so "bytes=0-999" asks for 1000
                // bytes. The header is only sent when the mode is 1.
                String range = "bytes=" + rangeStart + "-" + rangeEnd;
                connection.setRequestProperty("Range", range);
            }

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("User-Agent", info.getUserAgent());

            int status = connection.getResponseCode();
            // Integer division groups status codes by their first digit. Both 200 and 206 give 2,
            // and 503 gives 5.
            int statusGroup = status / 100;

            if (statusGroup == 2) {
                // Any 2xx response clears the retry count, so only consecutive failures count
                // toward the limit.
                retryCount = 0;

                input = new BufferedInputStream(connection.getInputStream());

                byte[] buffer = new byte[32768];
                int read;

                Uri targetUri = DownloadTask2.getFileUri(task);

                pfd = svc.getContentResolver().openFileDescriptor(targetUri, "rw");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                }

                if (fd != null) {
                    // Each worker writes its own slice of the shared file, so writing starts at
                    // rangeStart. Without the seek, every worker would write from offset 0.
                    Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);

                    // Stops as soon as the task's state leaves 0.
                    while ((read = input.read(buffer)) > 0 && DownloadTask2.getState(task).get() == 0) {
                        writeLoop(fd, buffer, read);

                        bytesDone += read;

                        // The multiplication comes before the division so integer math keeps
                        // precision. For example, 5000 bytes done of a 20000-byte segment gives
                        // 500000 / 20000 = 25.
                        int percent = (int) ((bytesDone * 100L) / DownloadTask2.getSegmentSize(task));
                        DownloadTask2.getSegmentState14(task).set(percent);
                        DownloadTask2.getSegmentBytes14(task).set(bytesDone);
                    }
                }
            } else {
                try {
                    if (statusGroup == 5) {
                        // Every failure path acts only while the state is still 0. A state already
                        // set by someone else is never overwritten.
                        if (DownloadTask2.getState(task).get() == 0) {
                            if (info.getRangeSupport() != 1 || retryCount > 4) {
                                DownloadTask2.getState(task).set(4);
                            } else {
                                retryCount++;
                                closeQuietly(null);

                                // The retry passes the task's shared downloaded byte count, not
                                // this worker's rangeStart.
                                setPosition(DownloadTask2.getSegmentBytes14(task).get());
                            }
                        }
                    } else {
                        if (DownloadTask2.getState(task).get() == 0) {
                            // The count is checked before it is incremented. Counts 0 through 4
                            // allow a retry, so at most five retries happen in a row before the
                            // state is set to 3. Mode 0 never retries here.
                            if (retryCount <= 4 && info.getRangeSupport() != 0) {
                                retryCount++;
                                closeQuietly(null);
                                setPosition(DownloadTask2.getSegmentBytes14(task).get());
                            } else {
                                DownloadTask2.getState(task).set(3);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }

        } catch (SocketTimeoutException timeout) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getStore(task.serviceRef).canRetry(DownloadTask2.getId(task))) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes14(task).get());
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (MalformedURLException url) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (retryCount <= 4) {
                        if (DownloadingService.getStore(task.serviceRef).canRetry(DownloadTask2.getId(task))) {
                            retryCount++;
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes14(task).get());
                        } else {
                            DownloadTask2.getState(task).set(3);
                        }
                    } else {
                        DownloadTask2.getState(task).set(3);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (FileNotFoundException | ErrnoException file) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    DownloadTask2.getState(task).set(6);
                }
            } catch (Exception ignored) {
            }
        } catch (IOException connection) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    // A resume is only attempted on network type 1, and only if the store allows
                    // resuming. Every other case sets the state to 1.
                    if (connection.getCause() instanceof ErrnoException) {
                        DownloadTask2.getState(task).set(6);
                    } else if (DownloadingService.getStore(task.serviceRef).getNetworkRetrySetting() == 1) {
                        if (DownloadingService.getStore(task.serviceRef).canRetry(DownloadTask2.getId(task))) {
                            NetworkCapabilities caps = DownloadingService.getConnectivityManager(task.serviceRef).getNetworkCapabilities(DownloadingService.getConnectivityManager(task.serviceRef).getActiveNetwork());
                            // Missing capabilities, such as when there is no active network, count
                            // as having no internet.
                            boolean hasInternet = caps != null ? caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) : false;
                            if (hasInternet) {
                                closeQuietly(pfd);
                                setPosition(DownloadTask2.getSegmentBytes14(task).get());
                            } else {
                                DownloadTask2.getState(task).set(1);
                            }
                        } else {
                            DownloadTask2.getState(task).set(1);
                        }
                    } else {
                        DownloadTask2.getState(task).set(1);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (Exception failure) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getStore(task.serviceRef).canRetry(DownloadTask2.getId(task))) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes14(task).get());
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } finally {
            // Each resource is closed in its own try block, so a failure closing one still lets
            // the others close. The file descriptor is closed first, then the stream, then the
            // connection.
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException ignored) {
                }
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception ignored) {
            } finally {
                // The running thread is interrupted on every exit path, whether the transfer
                // succeeded or failed.
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private static final int MAX_RETRY_COUNT = 4;
    private static final int READ_TIMEOUT_MS = 10_000;
    private static final int CONNECT_TIMEOUT_MS = 10_000;

    /**
     * Downloads one byte range of the task into the target file and maps each failure to either a
     * retry or a terminal task state.
     */
    private final void downloadSegmentP24() {
        ParcelFileDescriptor fileDescriptorObj = null;

        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            DownloadingService service = this.task.serviceRef;

            DownloadingService.broadcastDownloadId(service, DownloadTask.getDownloadId(this.task));
            DownloadRequest requestData = DownloadingService.getDatabase(service)
                    .getDownload(DownloadTask.getDownloadId(this.task));

            URL webAddress = new URL(requestData.getUrl());
            this.connection = (HttpURLConnection) webAddress.openConnection();

            // Handle Range headers for Resume
            if (requestData.getRangeSupport() == 1) {
                // The Range end is inclusive in HTTP, so rangeEnd names the last byte of this
                // segment, not one past it.
                this.connection.setRequestProperty("Range", "bytes=" + this.rangeStart + "-" + this.rangeEnd);
            }

            this.connection.setReadTimeout(READ_TIMEOUT_MS);
            this.connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            this.connection.setRequestProperty("User-Agent", requestData.getUserAgent());

            int responseGroup = connection.getResponseCode() / 100;

            // 2xx Success, 4xx Client Error, 5xx Server Error
            if (responseGroup == 2) {
                // A successful response resets the retry budget, so MAX_RETRY_COUNT limits
                // consecutive failures only, not the total across the download.
                this.retryCount = 0;
                this.input = new BufferedInputStream(connection.getInputStream());
                byte[] dataBuffer = new byte[BUFFER_SIZE];

                fileDescriptorObj = service.getContentResolver()
                        .openFileDescriptor(DownloadTask.getFileUri(this.task), "rw");
                FileDescriptor targetFileDescriptor = null;

                if (fileDescriptorObj != null) {
                    targetFileDescriptor = fileDescriptorObj.getFileDescriptor();
                }

                if (targetFileDescriptor != null) {
                    // Each worker writes its own byte range into one shared file, so the
                    // descriptor must sit at rangeStart before the first write or segments would
                    // overwrite each other.
                    Os.lseek(targetFileDescriptor, this.rangeStart, OsConstants.SEEK_SET);
                    int bytesRead;

                    // Main streaming loop
                    while ((bytesRead = this.input.read(dataBuffer)) > 0) {
                        // The task state is shared with other workers; any value other than 0
                        // means the download was stopped elsewhere, so the loop ends without
                        // writing the chunk just read.
                        if (DownloadTask.getState(this.task).get() != 0) {
                            break;
                        }

                        writeRemaining(targetFileDescriptor, dataBuffer, bytesRead);
                        bytesDone += bytesRead;

                        // Percent of this segment written so far, e.g. 8 MiB of a 32 MiB segment
                        // gives 8 * 100 / 32 = 25; the segment size comes from the task and a zero
                        // would throw here, which lands in the generic retry path.
                        int currentProgress = (int) (bytesDone * 100 / DownloadTask.getSegmentSize(this.task));
                        DownloadTask2.getSegmentState31(this.task).set(currentProgress);
                        DownloadTask2.getSegmentBytes31(this.task).set(bytesDone);
                    }
                }

            } else {
                // Failures while handling the response status are ignored
                try {
                    if (responseGroup == 5) {  // 5xx (Server Errors)
                        // Every failure path first checks for state 0, so only the first worker to
                        // fail sets the terminal state and a stop from elsewhere is never
                        // overwritten.
                        if (DownloadTask.getState(this.task).get() == 0) {
                            if (requestData.getRangeSupport() != 1 || this.retryCount > MAX_RETRY_COUNT) {
                                DownloadTask.getState(this.task).set(4);
                            } else {
                                this.retryCount++;
                                closeQuietly(null);
                                // Restarts from the bytes already written for this segment, so a
                                // retry continues rather than fetching the segment again.
                                this.setPosition(DownloadTask2.getSegmentBytes31(this.task).get());
                            }
                        }
                    } else if (DownloadTask.getState(this.task).get() == 0) {  // Any other status
                        // Without resume mode a restart cannot ask for the remaining range, so the
                        // download fails with state 3 instead of retrying.
                        if (this.retryCount > MAX_RETRY_COUNT || requestData.getRangeSupport() == 0) {
                            DownloadTask.getState(this.task).set(3);
                        } else {
                            this.retryCount++;
                            closeQuietly(null);
                            this.setPosition(DownloadTask2.getSegmentBytes31(this.task).get());
                        }
                    }
                } catch (Exception ignored) {
                }
            }

        } catch (SocketTimeoutException e) {
            try {
                if (DownloadTask.getState(this.task).get() == 0) {
                    if (DownloadingService.getDatabase(this.task.serviceRef)
                            .canRetry(DownloadTask.getDownloadId(this.task))) {
                        // The descriptor is released before setPosition so the next attempt does
                        // not hold two open handles on the same file.
                        closeQuietly(fileDescriptorObj);
                        this.setPosition(DownloadTask2.getSegmentBytes31(this.task).get());
                    } else {
                        DownloadTask.getState(this.task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (MalformedURLException e) {
            try {
                if (DownloadTask.getState(this.task).get() == 0) {
                    if (this.retryCount <= MAX_RETRY_COUNT && DownloadingService.getDatabase(this.task.serviceRef)
                            .canRetry(DownloadTask.getDownloadId(this.task))) {
                        this.retryCount++;
                        closeQuietly(fileDescriptorObj);
                        this.setPosition(DownloadTask2.getSegmentBytes31(this.task).get());
                    } else {
                        DownloadTask.getState(this.task).set(3);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (FileNotFoundException | ErrnoException e) {
            try {
                if (DownloadTask.getState(this.task).get() == 0) {
                    // A missing target file or a failed seek or write is not retried and ends the
                    // download with state 6.
                    DownloadTask.getState(this.task).set(6);
                }
            } catch (Exception ignored) {
            }
        } catch (IOException e) {
            try {
                if (DownloadTask.getState(this.task).get() == 0 && e.getCause() instanceof ErrnoException) {
                    DownloadTask.getState(this.task).set(6);
                } else if (DownloadTask.getState(this.task).get() == 0) {
                    DownloadingService service = this.task.serviceRef;
                    boolean retried = false;
                    // A retry after an I/O error needs auto retry on, permission to retry from the
                    // database and an active network with internet; otherwise state 1 is set.
                    if (DownloadingService.getDatabase(service).getNetworkRetrySetting() == 1
                            && DownloadingService.getDatabase(service).canRetry(DownloadTask.getDownloadId(this.task))) {
                        NetworkCapabilities networkCapabilities = DownloadingService.getConnectivityManager(service)
                                .getNetworkCapabilities(DownloadingService.getConnectivityManager(service).getActiveNetwork());
                        boolean hasInternet = networkCapabilities != null
                                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                        if (hasInternet) {
                            closeQuietly(fileDescriptorObj);
                            setPosition(DownloadTask2.getSegmentBytes31(this.task).get());
                            retried = true;
                        }
                    }
                    if (!retried) {
                        DownloadTask.getState(this.task).set(1);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            try {
                if (DownloadTask.getState(this.task).get() == 0) {
                    if (DownloadingService.getDatabase(this.task.serviceRef)
                            .canRetry(DownloadTask.getDownloadId(this.task))) {
                        closeQuietly(fileDescriptorObj);
                        this.setPosition(DownloadTask2.getSegmentBytes31(this.task).get());
                    } else {
                        DownloadTask.getState(this.task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } finally {
            // Runs after every path, including a retry started by setPosition, so handles from
            // this attempt are closed in all cases.
            if (fileDescriptorObj != null) {
                try {
                    fileDescriptorObj.close();
                } catch (IOException ignored) {
                }
            }
            try {
                BufferedInputStream input = this.input;
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignored) {
            }
            try {
                HttpURLConnection connection = this.connection;
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception ignored) {
            } finally {
                // Interrupting the current thread marks this worker finished; a blocked read or
                // sleep later on this thread will throw instead of waiting.
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }


    // Downloads one byte range of a file into its target document and handles retries and cleanup.
    // It relies on these members, which are declared elsewhere in the class:
    //   public static void writeChunk(FileDescriptor descriptor, byte[] bs, int i) throws IOException
    //   public final void setPosition(long n)
    //   public final void closeQuietly(ParcelFileDescriptor descriptor)
    //   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T








    /**
     * Fetches bytes rangeStart..rangeEnd and writes them at the same offsets of the target
     * document. The task state value 0 means running; every failure branch acts only while it is
     * still 0, so a state set elsewhere is never overwritten here. Resets go through setPosition
     * with the bytes already recorded for the segment.
     */
    private final void runDownload3() {
        FileDescriptor fd = null;
        DownloadRequest request;
        ParcelFileDescriptor pfd = null;
        try {
            try {
                // 10 is Thread.MAX_PRIORITY.
                Thread.currentThread().setPriority(10);
                DownloadingService service = this.task.serviceRef;
                DownloadingService.broadcastDownloadId(service, DownloadTask2.getDownloadId(this.task));
                request = DownloadingService.getDatabase(service).getDownload(DownloadTask2.getDownloadId(this.task));
                this.connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                // The Range header is sent only when range support is exactly 1; otherwise the
                // server is asked for the whole body.
                if (request.getRangeSupport().intValue() == 1) {
                    // Both ends are inclusive in an HTTP byte range, so rangeStart 0 and rangeEnd
                    // 999 ask for 1000 bytes.
                    this.connection.setRequestProperty("Range", "bytes=" + this.rangeStart + "-" + this.rangeEnd);
                }
                this.connection.setReadTimeout(10000);
                this.connection.setConnectTimeout(10000);
                this.connection.setRequestProperty("User-Agent", request.getUserAgent());
                // Integer division keeps only the status class: 206 gives 2, 503 gives 5.
                int responseCode = this.connection.getResponseCode() / 100;
                byte[] buffer2;
                if (responseCode == 2) {
                    // A success response clears earlier failed attempts, so the limit of retries
                    // below counts only consecutive failures.
                    this.retryCount = 0;
                    this.input = new BufferedInputStream(this.connection.getInputStream());
                    buffer2 = new byte[32768];
                    pfd = service.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(this.task), "rw");
                    if (pfd != null) {
                        fd = pfd.getFileDescriptor();
                    }
                    if (fd != null) {
                        // The document is shared with other ranges, so writing must start at
                        // rangeStart rather than at the current offset.
                        Os.lseek(fd, this.rangeStart, OsConstants.SEEK_SET);
                        // Stop at the end of the stream or once the task leaves the running state
                        while (true) {
                            int bytesRead = this.input.read(buffer2);
                            // A read of -1 ends the stream; a state other than 0 stops this range
                            // between chunks, keeping what has been written so far.
                            if (bytesRead <= 0 || DownloadTask2.getState(this.task).get() != 0) {
                                break;
                            }
                            writeChunk(fd, buffer2, bytesRead);
                            this.bytesDone += (long) bytesRead;
                            // Progress is a whole percentage of the segment size, e.g. 16384 done
                            // of 65536 gives 25. A segment size of 0 would throw
                            // ArithmeticException here, which the generic catch handles.
                            long progress = ((this.bytesDone * 100) / DownloadTask2.getSegmentSize(this.task));
                            DownloadTask2.getSegmentState32(this.task).set((int) progress);
                            DownloadTask2.getSegmentBytes32(this.task).set(this.bytesDone);
                        }
                    }
                } else {
                    // Non-success response: restart from the saved position or mark the task as failed
                    try {
                        // A server error without range support cannot restart part-way, so the
                        // task moves to state 4.
                        if (responseCode == 5) {
                            if (DownloadTask2.getState(this.task).get() == 0) {
                                if (request.getRangeSupport().intValue() != 1 || this.retryCount > 4) {
                                    DownloadTask2.getState(this.task).set(4);
                                } else {
                                    this.retryCount++;
                                    closeQuietly(pfd);
                                    setPosition(DownloadTask2.getSegmentBytes32(this.task).get());
                                }
                            }
                        } else if (DownloadTask2.getState(this.task).get() == 0) {
                            // Retries are allowed while retryCount is at most 4, so at most five
                            // restarts follow before state 3.
                            if (this.retryCount > 4 || request.getRangeSupport().intValue() == 0) {
                                DownloadTask2.getState(this.task).set(3);
                            } else {
                                this.retryCount++;
                                closeQuietly(pfd);
                                setPosition(DownloadTask2.getSegmentBytes32(this.task).get());
                            }
                        }
                    } catch (Exception e2) {
                    }
                }
            } catch (SocketTimeoutException e5) {
                try {
                    if (DownloadTask2.getState(this.task).get() == 0) {
                        // A timeout retries only when the stored download can be resumed;
                        // otherwise the task moves to state 5.
                        if (!DownloadingService.getDatabase(this.task.serviceRef).canRetry(DownloadTask2.getDownloadId(this.task))) {
                            DownloadTask2.getState(this.task).set(5);
                        } else {
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes32(this.task).get());
                        }
                    }
                } catch (Exception e6) {
                }
            } catch (MalformedURLException e9) {
                try {
                    if (DownloadTask2.getState(this.task).get() == 0) {
                        // Shares the retry limit of non-success responses, so the two failure
                        // kinds add to one count.
                        if (this.retryCount > 4 || !DownloadingService.getDatabase(this.task.serviceRef).canRetry(DownloadTask2.getDownloadId(this.task))) {
                            DownloadTask2.getState(this.task).set(3);
                        } else {
                            this.retryCount++;
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes32(this.task).get());
                        }
                    }
                } catch (Exception e10) {
                }
            } catch (FileNotFoundException | ErrnoException e16) {
                try {
                    if (DownloadTask2.getState(this.task).get() == 0) {
                        DownloadTask2.getState(this.task).set(6);
                    }
                } catch (Exception e17) {
                }
            } catch (IOException e20) {
                try {
                    if (DownloadTask2.getState(this.task).get() == 0 && e20.getCause() instanceof ErrnoException) {
                        DownloadTask2.getState(this.task).set(6);
                    } else if (DownloadTask2.getState(this.task).get() == 0) {
                        DownloadingService service = this.task.serviceRef;
                        // A restart after an I/O error needs the network setting to be 1 and the
                        // download to be resumable; otherwise state 1.
                        boolean isGoodRange2 = DownloadingService.getDatabase(service).getNetworkRetrySetting() == 1 ? DownloadingService.getDatabase(service).canRetry(DownloadTask2.getDownloadId(this.task)) : false;
                        if (isGoodRange2) {
                            NetworkCapabilities nwCapabilities = DownloadingService.getConnectivityManager(service).getNetworkCapabilities(DownloadingService.getConnectivityManager(service).getActiveNetwork());
                            // Retry only while the active network still reaches the internet
                            if (nwCapabilities != null ? nwCapabilities.hasCapability(12) : false) {
                                closeQuietly(pfd);
                                setPosition(DownloadTask2.getSegmentBytes32(this.task).get());
                            } else {
                                DownloadTask2.getState(this.task).set(1);
                            }
                        } else {
                            DownloadTask2.getState(this.task).set(1);
                        }
                    }
                } catch (Exception e21) {
                }
            } catch (Exception e24) {
                try {
                    if (DownloadTask2.getState(this.task).get() == 0) {
                        if (!DownloadingService.getDatabase(this.task.serviceRef).canRetry(DownloadTask2.getDownloadId(this.task))) {
                            DownloadTask2.getState(this.task).set(5);
                        } else {
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes32(this.task).get());
                        }
                    }
                } catch (Exception e25) {
                }
            }
        } catch (Throwable th3) {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e34) {
                }
            }
            try {
                if (this.input != null) {
                    this.input.close();
                }
            } catch (Exception e35) {
            }
            try {
                if (this.connection != null) {
                    this.connection.disconnect();
                }
            } catch (Exception e36) {
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
                // rethrowUnchecked lets a checked Throwable leave a method that does not declare
                // it.
                throw rethrowUnchecked(th3);
            } catch (Throwable th4) {
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
                throw th4;
            }
            if (!Thread.currentThread().isAlive()) {
                throw rethrowUnchecked(th3);
            }
            // The current thread is always alive while running this code, so this interrupt always
            // runs before the original error is rethrown.
            Thread.currentThread().interrupt();
            throw rethrowUnchecked(th3);
        }
        // Cleanup runs in this order on the normal path: descriptor, then stream, then connection;
        // each close swallows its own failure.
        if (pfd != null) {
            try {
                pfd.close();
            } catch (IOException e2) {
            }
        }
        try {
            if (this.input != null) {
                this.input.close();
            }
        } catch (Exception e3) {
        }
        try {
            if (this.connection != null) {
                this.connection.disconnect();
            }
        } catch (Exception e4) {
            if (Thread.currentThread().isAlive()) {
                Thread.currentThread().interrupt();
                return;
            }
        } catch (Throwable th2) {
            if (Thread.currentThread().isAlive()) {
                Thread.currentThread().interrupt();
            }
            throw th2;
        }
        if (!Thread.currentThread().isAlive()) {
            return;
        }
        // The worker thread is always interrupted on exit, whether or not the download succeeded.
        Thread.currentThread().interrupt();
    }




    private final void download16() {
        try {
            DownloadTask2 task = this.task;
            FileDescriptor descriptor = null;
            ParcelFileDescriptor pfd = null;
            try {
                // Priority 10 is Thread.MAX_PRIORITY, giving the transfer thread precedence over
                // normal threads.
                Thread.currentThread().setPriority(10);
                DownloadingService service = task.serviceRef;
                DownloadingService.markStarted(service, DownloadTask2.getDownloadId(task));
                DownloadRequest request = DownloadingService.getStore(service)
                        .getDownload(DownloadTask2.getDownloadId(task));
                this.connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                if (request.getRangeSupport().intValue() == 1) {
                    // Request only this segment's byte range
                    this.connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
                }
                this.connection.setReadTimeout(10000);
                this.connection.setConnectTimeout(10000);
                this.connection.setRequestProperty("User-Agent", request.getUserAgent());
                // Dividing by 100 groups the status into classes: 2 for success, 5 for server
                // errors, anything else for the other branch.
                int responseClass = this.connection.getResponseCode() / 100;
                if (responseClass == 2) {
                    // A successful response resets the retry budget so earlier failures do not
                    // count against later ones.
                    retryCount = 0;
                    this.input = new BufferedInputStream(this.connection.getInputStream());
                    byte[] buffer = new byte[32768];
                    pfd = service.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
                    if (pfd != null) {
                        descriptor = pfd.getFileDescriptor();
                    }
                    if (descriptor != null) {
                        // The file is shared by all segments, so each worker must seek to its own
                        // range start before writing or it would overwrite another segment's
                        // bytes.
                        Os.lseek(descriptor, rangeStart, OsConstants.SEEK_SET);
                        // Copy until the stream ends or the download leaves the running state
                        while (true) {
                            int read = this.input.read(buffer);
                            // A non-zero state means the download left the running state (paused,
                            // failed or cancelled), so copying stops after the current read
                            // without writing that chunk.
                            if (read <= 0 || DownloadTask2.getState(task).get() != 0) {
                                break;
                            }
                            writeFully(descriptor, buffer, read);
                            // Progress is the cumulative segment bytes as a percentage of the
                            // segment, e.g. 2,500,000 bytes done of 10,000,000 gives 25;
                            // a segment size of zero would throw ArithmeticException here.
                            int progress = (int) ((bytesDone += (long) read) * 100L
                                    / DownloadTask2.getSegmentSize(task));
                            DownloadTask2.getSegmentState4(task).set(progress);
                            DownloadTask2.getSegmentBytes4(task).set(bytesDone);
                        }
                    }
                } else {
                    try {
                        if (responseClass == 5) {
                            if (DownloadTask2.getState(task).get() == 0) {
                                if (request.getRangeSupport().intValue() != 1 || retryCount > 4) {
                                    // A non-resumable download cannot restart mid-file, so a
                                    // server error ends it with state 4.
                                    DownloadTask2.getState(task).set(4);
                                } else {
                                    retryCount++;
                                    closeQuietly(null);
                                    // On a server error a resumable download restarts from the
                                    // bytes already saved, so the retry asks only for the
                                    // remaining part of the range.
                                    setPosition(DownloadTask2.getSegmentBytes4(task).get());
                                }
                            }
                        } else if (DownloadTask2.getState(task).get() == 0) {
                            // Non-5xx failures get at most five retries; after that, or when the
                            // server cannot resume, the download fails with state 3.
                            if (retryCount > 4 || request.getRangeSupport().intValue() == 0) {
                                DownloadTask2.getState(task).set(3);
                            } else {
                                retryCount++;
                                closeQuietly(null);
                                setPosition(DownloadTask2.getSegmentBytes4(task).get());
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            } catch (SocketTimeoutException e) {
                try {
                    // Every handler acts only while the state is still 0, so a pause or cancel
                    // made by another thread is never overwritten by a retry or an error state.
                    if (DownloadTask2.getState(task).get() == 0) {
                        if (DownloadingService.getStore(task.serviceRef)
                                .canRetry(DownloadTask2.getDownloadId(task))) {
                            // The file descriptor is closed before repositioning so the retry
                            // opens a fresh one rather than holding two on the same file.
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes4(task).get());
                        } else {
                            DownloadTask2.getState(task).set(5);
                        }
                    }
                } catch (Exception ignored) {
                }
            } catch (MalformedURLException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        if (retryCount <= 4 && DownloadingService.getStore(task.serviceRef)
                                .canRetry(DownloadTask2.getDownloadId(task))) {
                            retryCount++;
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes4(task).get());
                        } else {
                            DownloadTask2.getState(task).set(3);
                        }
                    }
                } catch (Exception ignored) {
                }
            } catch (FileNotFoundException | ErrnoException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        // A missing file or a failed seek or write cannot be cured by retrying, so
                        // the download is marked with state 6 at once.
                        DownloadTask2.getState(task).set(6);
                    }
                } catch (Exception ignored) {
                }
            } catch (IOException e) {
                try {
                    AtomicInteger state = DownloadTask2.getState(task);
                    DownloadingService service = task.serviceRef;
                    if (state.get() == 0 && e.getCause() instanceof ErrnoException) {
                        DownloadTask2.getState(task).set(6);
                    } else if (state.get() == 0) {
                        boolean resumed = false;
                        // Auto-resume needs both the user setting and the store's permission;
                        // otherwise, or without an internet-capable network, the download drops to
                        // state 1.
                        if (DownloadingService.getStore(service).getNetworkRetrySetting() == 1
                                && DownloadingService.getStore(service)
                                        .canRetry(DownloadTask2.getDownloadId(task))) {
                            NetworkCapabilities networkCapabilities = DownloadingService.getConnectivityManager(service)
                                    .getNetworkCapabilities(DownloadingService.getConnectivityManager(service)
                                            .getActiveNetwork());
                            // Resume only while the active network still has internet access
                            if (networkCapabilities != null
                                    && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                                closeQuietly(pfd);
                                setPosition(DownloadTask2.getSegmentBytes4(task).get());
                                resumed = true;
                            }
                        }
                        if (!resumed) {
                            DownloadTask2.getState(task).set(1);
                        }
                    }
                } catch (Exception ignored) {
                }
            } catch (Exception e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        if (DownloadingService.getStore(task.serviceRef)
                                .canRetry(DownloadTask2.getDownloadId(task))) {
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes4(task).get());
                        } else {
                            DownloadTask2.getState(task).set(5);
                        }
                    }
                } catch (Exception ignored) {
                }
            } finally {
                // Cleanup runs on every path; each close is guarded on its own so one failure does
                // not skip the others.
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (IOException ignored) {
                    }
                }
                try {
                    BufferedInputStream input = this.input;
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    HttpURLConnection connection = this.connection;
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception ignored) {
                } catch (Throwable th) {
                    if (Thread.currentThread().isAlive()) {
                        Thread.currentThread().interrupt();
                    }
                    throw th;
                }
                // Interrupting the current thread signals the end of this worker's run to whatever
                // waits on or pools it.
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions escaping the cleanup are passed on unchanged rather than wrapped.
            throw rethrow(thrown);
        }
    }

    /**
 * Downloads a byte range of a file over HTTP, reading the response stream in blocks and writing them to a {@link
 * FileDescriptor}.
 *
 * <p>When the transfer fails while the task is still running, the resume support of the download, the retry count
 * and, for I/O errors, the connectivity manager decide whether the request is restarted from the bytes already
 * written or the task is moved to another state.
 */

    private final void downloadRange() {
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileDescriptor fileDescriptor = null;

        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            DownloadingService service = task.serviceRef;
            DownloadingService.broadcastDownloadId(service, DownloadTask2.getDownloadId(task));

            // Building the connection
            DownloadRequest request = DownloadingService.getDatabase(service).getDownload(DownloadTask2.getDownloadId(task));
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();

            // With resume mode 1 the request asks only for rangeStart..rangeEnd (inclusive);
            // otherwise the server sends the whole body from byte 0, yet the write still starts at
            // rangeStart.
            if (request.getRangeSupport() == 1) {
                connection.setRequestProperty("Range", "bytes=" + rangeStart + '-' + rangeEnd);
            }
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("User-Agent", request.getUserAgent());

            // Downloading
            int responseCode = connection.getResponseCode() / 100;
            switch (responseCode) {
                case 2:
                    // A successful response clears earlier failures, so the five-retry limit
                    // applies to consecutive failures only.
                    retryCount = 0;
                    input = new BufferedInputStream(connection.getInputStream());
                    byte[] dataBuffer = new byte[32768];

                    parcelFileDescriptor = service.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
                    if (parcelFileDescriptor != null) fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    int segmentProgress;
                    if (fileDescriptor != null) {
                        // Each worker writes into the shared file at its own offset, so several
                        // ranges can be filled through separate descriptors without overlapping.
                        Os.lseek(fileDescriptor, rangeStart, OsConstants.SEEK_SET);
                        int read;
                        // Receive data blocks until the stream is consumed or the task leaves state 0 (running)
                        while ((read = input.read(dataBuffer)) > 0 && DownloadTask2.getState(task).get() == 0) {
                            writeEntire(fileDescriptor, dataBuffer, read);
                            this.bytesDone += read;
                            // Progress is a whole percent of the segment; for example 16384 bytes
                            // read of a 65536-byte segment gives 25. The multiply is done in long,
                            // so large segments do not overflow before the division.
                            segmentProgress = (int) (100 * this.bytesDone / DownloadTask2.getSegmentSize(task));
                            DownloadTask2.getSegmentState13(task).set(segmentProgress);
                            DownloadTask2.getSegmentBytes13(task).set(this.bytesDone);
                        }
                    }
                    break;

                case 5: // Server error: restart from the written bytes if ranges are used, else give up
                    try {
                        // Every handler acts only while the state is still 0, so a state set
                        // elsewhere, such as a pause or cancel, is never overwritten by an error
                        // state.
                        if (DownloadTask2.getState(task).get() == 0) {
                            if (request.getRangeSupport() != 1 || retryCount > 4) {
                                DownloadTask2.getState(task).set(4);

                            } else {
                                retryCount++;
                                closeQuietly(null);
                                // The restart point is the byte count already published for the
                                // segment, so data already written is not requested again.
                                setPosition(DownloadTask2.getSegmentBytes13(task).get());
                            }
                        }
                    } catch (Exception ignored) {}
                    break;

                default: // Any other status: retry a few times if ranges are used
                    try {
                        if (DownloadTask2.getState(task).get() == 0) {
                            // retryCount is checked before the increment, so up to five retries
                            // are made before state 3 is set.
                            if (retryCount <= 4 && request.getRangeSupport() != 0) {
                                retryCount++;
                                closeQuietly(null);
                                setPosition(DownloadTask2.getSegmentBytes13(task).get());

                            } else {
                                DownloadTask2.getState(task).set(3);
                            }
                        }
                    } catch (Exception ignored) {}
                    break;

            }
        } catch (SocketTimeoutException exception) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    // A read or connect timeout restarts without counting toward retryCount, so
                    // timeouts can repeat as long as the download can resume.
                    if (DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                        closeQuietly(parcelFileDescriptor);
                        setPosition(DownloadTask2.getSegmentBytes13(task).get());

                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {}
        } catch (MalformedURLException exception) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (retryCount <= 4 && DownloadingService.getDatabase(task.serviceRef).canRetry(
                            DownloadTask2.getDownloadId(task))) {
                        retryCount++;
                        closeQuietly(parcelFileDescriptor);
                        setPosition(DownloadTask2.getSegmentBytes13(task).get());

                    } else {
                        DownloadTask2.getState(task).set(3);
                    }
                }
            } catch (Exception ignored) {}
        } catch (FileNotFoundException | ErrnoException exception) {
            try {
                if (DownloadTask2.getState(task).get() == 0) DownloadTask2.getState(task).set(6);
            } catch (Exception ignored) {}
        } catch (IOException exception) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    DownloadingService service = task.serviceRef;
                    NetworkCapabilities networkCapabilities;
                    // A resume on I/O failure needs networkStatus 1, a resumable download and an
                    // active network with internet capability; if any is missing the task goes to
                    // state 1.
                    if (exception.getCause() instanceof ErrnoException) {
                        DownloadTask2.getState(task).set(6);
                    } else if (DownloadingService.getDatabase(service).getNetworkRetrySetting() == 1
                            && DownloadingService.getDatabase(service).canRetry(DownloadTask2.getDownloadId(task))
                            && (networkCapabilities = DownloadingService.getConnectivityManager(service).getNetworkCapabilities(
                                    DownloadingService.getConnectivityManager(service).getActiveNetwork())) != null
                            && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        closeQuietly(parcelFileDescriptor);
                        setPosition(DownloadTask2.getSegmentBytes13(task).get());

                    } else {
                        DownloadTask2.getState(task).set(1);
                    }
                }
            } catch (Exception ignored) {}
        } catch (Exception exception) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                        closeQuietly(parcelFileDescriptor);
                        setPosition(DownloadTask2.getSegmentBytes13(task).get());

                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {}
        } finally {
            // Every resource is closed on its own, so a failure closing one does not leave the
            // others open.
            if (parcelFileDescriptor != null) {try {parcelFileDescriptor.close();} catch (IOException ignored) {}}
            try {BufferedInputStream inputStream = this.input; if (inputStream != null) inputStream.close();} catch (Exception ignored) {}
            try {HttpURLConnection connection = this.connection; if (connection != null) connection.disconnect();} catch (Exception ignored) {} finally {
                // The worker thread is always interrupted at the end, so code that runs later on
                // this thread sees the interrupt flag set.
                if (Thread.currentThread().isAlive()) Thread.currentThread().interrupt();
            }
        }
    }





    private final void downloadRangeP28() {
        ParcelFileDescriptor outputPfd = null;
        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            DownloadingService serviceLocal = task.serviceRef;
            DownloadingService.broadcastDownloadId(serviceLocal, DownloadTask.getDownloadId(task));
            DownloadRequest request = DownloadingService.getDatabase(serviceLocal).getDownload(DownloadTask.getDownloadId(task));
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            if (request.getRangeSupport() == 1) {
                // The range header is sent only for resumable requests; otherwise the whole body
                // is requested and written from rangeStart.
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("User-Agent", request.getUserAgent());
            // Only the status class is kept: 206 and 200 both count as 2, any 503 or 500 as 5.
            int code = connection.getResponseCode() / 100;
            if (code == 2) {
                // A successful response clears the retry budget, so the five-try limit below
                // applies to consecutive failures only.
                retryCount = 0;
                input = new BufferedInputStream(connection.getInputStream());
                byte[] buffer = new byte[32768];
                outputPfd = serviceLocal.getContentResolver().openFileDescriptor(DownloadTask.getFileUri(task), "rw");
                FileDescriptor fd = outputPfd != null ? outputPfd.getFileDescriptor() : null;
                if (fd != null) {
                    // Each worker writes its own byte range into the shared file, so it must seek
                    // to rangeStart before the first write or it would overwrite offset 0.
                    Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);
                    int len;
                    // The loop ends on end of stream or as soon as the task state leaves 0, so a
                    // pause or cancel set elsewhere stops writing after at most one more 32 KiB
                    // buffer.
                    while ((len = input.read(buffer)) > 0 && DownloadTask.getState(task).get() == 0) {
                        writeContents(fd, buffer, len);
                        bytesDone += len;
                        // Percent of this worker's segment, e.g. 8192 of 32768 bytes gives 25; a
                        // segment size of zero throws ArithmeticException, which falls to the
                        // generic handler.
                        int progress = (int) ((bytesDone * 100) / DownloadTask.getSegmentSize(task));
                        DownloadTask2.getSegmentState21(task).set(progress);
                        DownloadTask2.getSegmentBytes21(task).set(bytesDone);
                    }
                }
            } else {
                try {
                    // 5xx: server error
                    if (code == 5) {
                        // Every handler changes state only while it is still 0, so a state already
                        // set by a pause, cancel or another worker is never overwritten.
                        if (DownloadTask.getState(task).get() == 0) {
                            if (request.getRangeSupport() != 1 || retryCount > 4) {
                                // A 5xx reply on a non-resumable request cannot restart mid-file,
                                // so it ends the task with state 4; resumable requests retry up to
                                // five consecutive times and then get state 4 as well.
                                DownloadTask.getState(task).set(4);
                            } else {
                                retryCount++;
                                closeQuietly(null);
                                // Restarting continues from the task-wide downloaded byte count
                                // rather than this worker's own bytesDone.
                                setPosition(DownloadTask2.getSegmentBytes21(task).get());
                            }
                        }
                    } else if (DownloadTask.getState(task).get() == 0) {
                        // Non-2xx, non-5xx replies are retried up to five times, and only for
                        // resumable requests; after that the task is marked state 3.
                        if (retryCount > 4 || request.getRangeSupport() == 0) {
                            DownloadTask.getState(task).set(3);
                        } else {
                            retryCount++;
                            closeQuietly(null);
                            setPosition(DownloadTask2.getSegmentBytes21(task).get());
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (SocketTimeoutException e) {
            try {
                if (DownloadTask.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask.getDownloadId(task))) {
                        closeQuietly(outputPfd);
                        setPosition(DownloadTask2.getSegmentBytes21(task).get());
                    } else {
                        DownloadTask.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (MalformedURLException e) {
            try {
                if (DownloadTask.getState(task).get() == 0) {
                    if (retryCount <= 4
                            && DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask.getDownloadId(task))) {
                        retryCount++;
                        closeQuietly(outputPfd);
                        setPosition(DownloadTask2.getSegmentBytes21(task).get());
                    } else {
                        DownloadTask.getState(task).set(3);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (FileNotFoundException | ErrnoException e) {
            try {
                if (DownloadTask.getState(task).get() == 0) {
                    // A missing output file or a failed seek or write ends the task with state 6
                    // and is never retried.
                    DownloadTask.getState(task).set(6);
                }
            } catch (Exception ignored) {
            }
        } catch (IOException e) {
            try {
                if (DownloadTask.getState(task).get() == 0 && e.getCause() instanceof ErrnoException) {
                    DownloadTask.getState(task).set(6);
                } else if (DownloadTask.getState(task).get() == 0) {
                    DownloadingService service = task.serviceRef;
                    // Retry only when allowed, resumable and the network has internet access
                    boolean canRetry = false;
                    // Network failures are retried only when the retry setting is on, the request
                    // is resumable and the active network reports internet capability; otherwise
                    // state 1 is set.
                    if (DownloadingService.getDatabase(service).getNetworkRetrySetting() == 1
                            && DownloadingService.getDatabase(service).canRetry(DownloadTask.getDownloadId(task))) {
                        NetworkCapabilities networkCapabilities = DownloadingService.getConnectivityManager(service)
                                .getNetworkCapabilities(DownloadingService.getConnectivityManager(service).getActiveNetwork());
                        canRetry = networkCapabilities != null
                                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                    }
                    if (canRetry) {
                        closeQuietly(outputPfd);
                        setPosition(DownloadTask2.getSegmentBytes21(task).get());
                    } else {
                        DownloadTask.getState(task).set(1);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            try {
                if (DownloadTask.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask.getDownloadId(task))) {
                        closeQuietly(outputPfd);
                        setPosition(DownloadTask2.getSegmentBytes21(task).get());
                    } else {
                        DownloadTask.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } finally {
            // Resources are released in the finally block because every path, including retries,
            // leaves the stream, descriptor and connection open.
            if (outputPfd != null) {
                try {
                    outputPfd.close();
                } catch (IOException ignored) {
                }
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception ignored) {
            } finally {
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
 * Fetches one byte range of a download and writes it into the shared output file at that range's
 * offset. Its progress goes to the task's per-segment counters.
 */



    /**
     * Every failure path changes the task state only while it is still 0. An outside stop, or an
     * earlier failure, is therefore never overwritten. The values set here are 1, 3, 4, 5 and 6,
     * chosen by which error occurred.
     */
    private final void downloadSegmentP29() {
        try {
            DownloadRequest item;
            ParcelFileDescriptor pfdFinal = null;

            DownloadTask2 downloadTask = task;

            try {
                // Segment threads run at top priority to keep up with incoming data.
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                DownloadingService service = task.service;
                DownloadingService.broadcastDownloadId(service, DownloadTask2.getDownloadId(task));

                item = DownloadingService.getDatabase(service).getDownload(DownloadTask2.getDownloadId(task));
                connection = (HttpURLConnection) new URL(item.getUrl()).openConnection();

                if (item.getRangeSupport() == 1) {
                    // Both ends of an HTTP Range are inclusive, so bytes=0-1023 asks for 1024
                    // bytes.
                    String range = "bytes=" + rangeStart + "-" + rangeEnd;
                    connection.setRequestProperty("Range", range);
                }

                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);
                connection.setRequestProperty("User-Agent", item.getUserAgent());

                int responseCode = connection.getResponseCode();
                // Any 2xx status counts as success, including 206 Partial Content for ranged
                // requests.
                if (responseCode / 100 == 2) {
                    // A successful response clears earlier failures, so the retry limit counts
                    // only consecutive errors.
                    retryCount = 0;
                    input = new BufferedInputStream(connection.getInputStream());
                    byte[] buffer = new byte[32768];

                    final ContentResolver resolver = service.getContentResolver();
                    pfdFinal = resolver.openFileDescriptor(DownloadTask2.getFileUri(task), "rw");

                    final FileDescriptor fd = (pfdFinal != null) ? pfdFinal.getFileDescriptor() : null;

                    if (fd != null) {
                        // Segments share one file, so each must start writing at its own
                        // rangeStart rather than at the file's current position.
                        Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);

                        int bytes;
                        // The loop ends at end of stream, or as soon as the task state leaves 0,
                        // so a stop takes effect after at most one more buffer.
                        while ((bytes = input.read(buffer)) > 0 && DownloadTask2.getState(task).get() == 0) {
                            DownloadWorker.writeSpan(fd, buffer, bytes);

                            bytesDone += bytes;

                            // Percent of this segment done. For example, 5000 of 20000 bytes gives
                            // 25. A segment size of 0 would throw ArithmeticException, which the
                            // general Exception handler catches.
                            final int state = (int) (bytesDone * 100 / DownloadTask2.getSegmentSize(task));
                            DownloadTask2.getSegmentState29(task).set(state);
                            DownloadTask2.getSegmentBytes29(task).set(bytesDone);
                        }
                    }
                } else {
                    try {
                        if (DownloadTask2.getState(task).get() == 0) {
                            // On a server error, a download without range support cannot resume
                            // mid-file and gets state 4. With range support it resumes from the
                            // bytes already saved, up to five consecutive times.
                            if (responseCode / 100 == 5) {
                                if (item.getRangeSupport() != 1 || retryCount > 4) {
                                    DownloadTask2.getState(task).set(4);
                                } else {
                                    retryCount++;
                                    long pos;
                                    // The descriptor is released before setPosition restarts work
                                    // from the saved byte count.
                                    closeQuietly(pfdFinal);
                                    pos = DownloadTask2.getSegmentBytes29(task).get();
                                    setPosition(pos);
                                }
                            } else if (retryCount <= 4 && item.getRangeSupport() != 0) {
                                retryCount++;
                                closeQuietly(pfdFinal);
                                long pos;
                                pos = DownloadTask2.getSegmentBytes29(task).get();
                                setPosition(pos);
                            } else {
                                DownloadTask2.getState(task).set(3);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            } catch (SocketTimeoutException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        // A timeout resumes only if the database marks the download resumable.
                        // Otherwise the state becomes 5.
                        if (DownloadingService.getDatabase(downloadTask.service).canRetry(DownloadTask2.getDownloadId(task))) {
                            closeQuietly(pfdFinal);
                            setPosition(DownloadTask2.getSegmentBytes29(task).get());
                        } else {
                            DownloadTask2.getState(task).set(5);
                        }
                    }
                } catch (Exception ignored) {
                }
            } catch (MalformedURLException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        // This path shares the five-retry limit with the error-status path.
                        if (retryCount <= 4 && DownloadingService.getDatabase(downloadTask.service).canRetry(DownloadTask2.getDownloadId(task))) {
                            retryCount++;
                            closeQuietly(pfdFinal);
                            setPosition(DownloadTask2.getSegmentBytes29(task).get());
                        } else {
                            DownloadTask2.getState(task).set(3);
                        }
                    }
                } catch (Exception ignored) {
                }
            } catch (FileNotFoundException | ErrnoException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        DownloadTask2.getState(task).set(6);
                    }
                } catch (Exception ignored) {
                }
            } catch (IOException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        final DownloadingService s = task.service;

                        // Network retry mode 1 resumes an I/O failure only when the download is
                        // resumable and an active network reports internet capability. Every other
                        // case sets state 1.
                        if (e.getCause() instanceof ErrnoException) {
                            DownloadTask2.getState(task).set(6);
                        } else if (DownloadingService.getDatabase(s).getNetworkRetrySetting() == 1) {

                            if (DownloadingService.getDatabase(s).canRetry(DownloadTask2.getDownloadId(task))) {
                                // Without a network that offers internet access, the state is set to 1
                                boolean isNetworkActive = false;

                                // getActiveNetwork may return null, and so may
                                // getNetworkCapabilities, so cap is checked before use.
                                NetworkCapabilities cap = DownloadingService.getConnectivityManager(s).getNetworkCapabilities(DownloadingService.getConnectivityManager(s).getActiveNetwork());

                                if (cap != null) isNetworkActive = cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

                                if (isNetworkActive) {
                                    closeQuietly(pfdFinal);
                                    setPosition(DownloadTask2.getSegmentBytes29(task).get());
                                } else {
                                    DownloadTask2.getState(task).set(1);
                                }
                            } else {
                                DownloadTask2.getState(task).set(1);
                            }
                        } else {
                            DownloadTask2.getState(task).set(1);
                        }
                    }
                } catch (Exception ignored) {
                }
            } catch (Exception e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        if (DownloadingService.getDatabase(downloadTask.service).canRetry(DownloadTask2.getDownloadId(task))) {
                            closeQuietly(pfdFinal);
                            setPosition(DownloadTask2.getSegmentBytes29(task).get());
                        } else {
                            DownloadTask2.getState(task).set(5);
                        }
                    }
                } catch (Exception ignored) {
                }
            } finally {
                // Runs on every exit path, so the file descriptor, stream and connection are
                // released even after a failure.
                if (pfdFinal != null) {
                    try {
                        pfdFinal.close();
                    } catch (IOException e01) {
                    }
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception e01) {
                }
                try {
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception e01) {
                } finally {
                    // The worker interrupts its own thread once cleanup is done.
                    if (Thread.currentThread().isAlive()) {
                        Thread.currentThread().interrupt();
                    }
                }

            }
        } catch (Throwable thrown) {
            // Anything thrown outside the handled cases, including Errors, propagates to the
            // caller.
            throw rethrow(thrown);
        }
    }


    // Downloads one byte range of a file into the target file, then retries or records a state code on errors.

    private static final int MAX_RETRY = 4;




    private final void downloadChunks() {
        ParcelFileDescriptor allocatePFD = null;

        try {
            // Maximum priority is requested for the copy loop; the platform may not honor it.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            DownloadingService service = task.serviceRef;
            DownloadingService.markActive(service, DownloadTask2.getDownloadId(task));
            DownloadRequest downloadModel = DownloadingService.getStore(service)
                    .getDownload(DownloadTask2.getDownloadId(task));

            connection = (HttpURLConnection) new URL(downloadModel.getUrl()).openConnection();

            boolean isRangeSupport = downloadModel.getRangeSupport() == 1;

            // Without range support no Range header is sent, and the response starts at byte zero
            // of the whole file.
            if (isRangeSupport)
                connection.setRequestProperty("Range", "bytes="+ rangeStart + "-" + rangeEnd);

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);

            connection.setRequestProperty("User-Agent", downloadModel.getUserAgent());

            int code = connection.getResponseCode();

            switch (code / 100) {
                case 2: {

                    // A successful response resets the retry budget, so MAX_RETRY limits
                    // consecutive failures rather than the total for the download.
                    retryCount = 0;

                    input = new BufferedInputStream(connection.getInputStream());

                    final byte[] buffer = new byte[32768];
                    int bytesRead;

                    allocatePFD = service.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(task), "rw");

                    FileDescriptor fd = allocatePFD != null ? allocatePFD.getFileDescriptor() : null;

                    if (fd != null) {
                        // Each worker writes its own byte range of the shared file, so the
                        // descriptor must be positioned at rangeStart before the first write.
                        android.system.Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);

                        while (true) {
                            bytesRead = input.read(buffer);
                            // A non-zero task state stops the copy between chunks, so a pause or
                            // cancel takes effect after at most one 32 KB buffer.
                            if (bytesRead <= 0 || DownloadTask2.getState(task).get() != 0) break;


                            writeRange(fd, buffer, bytesRead);

                            bytesDone += bytesRead;
                            // Percent is computed in long before the cast, so large files do not
                            // overflow; for example 5,000,000 of 20,000,000 bytes gives 25. A
                            // segment size of zero would throw here and land in the generic catch.
                            int p = (int) (bytesDone * 100 / DownloadTask2.getSegmentSize(task));
                            DownloadTask2.getSegmentState26(task).set(p);
                            DownloadTask2.getSegmentBytes26(task).set(bytesDone);
                        }
                    }
                } break;
                // Server errors retry up to five consecutive times while the download is
                // resumable; otherwise state 4 is recorded.
                case 5: {
                    try {
                        // State 0 means still running; a state already set elsewhere (pause,
                        // cancel, failure) is never overwritten here.
                        if (DownloadTask2.getState(task).get() == 0) {
                            if (downloadModel.getRangeSupport() == 1 && retryCount <= MAX_RETRY) {
                                retryCount++;
                                // The descriptor is closed before setPosition so the retry does
                                // not keep a second open handle on the file.
                                closeQuietly(allocatePFD);
                                setPosition(DownloadTask2.getSegmentBytes26(task).get());
                            } else {
                                DownloadTask2.getState(task).set(4);
                            }
                        }
                    } catch (Exception ignore) {}
                } break;
                default: {
                    try {
                        if (DownloadTask2.getState(task).get() == 0) {
                            // retryCount runs from 0 through MAX_RETRY inclusive, allowing up to
                            // five retries before state 3 is recorded.
                            if (retryCount <= MAX_RETRY && downloadModel.getRangeSupport() != 0) {
                                retryCount++;
                                closeQuietly(allocatePFD);
                                setPosition(DownloadTask2.getSegmentBytes26(task).get());
                            } else {
                                DownloadTask2.getState(task).set(3);
                            }
                        }
                    } catch (Exception ignore) {}
                }
            }

        } catch (java.net.SocketTimeoutException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getStore(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                        closeQuietly(allocatePFD);
                        setPosition(DownloadTask2.getSegmentBytes26(task).get());
                    } else DownloadTask2.getState(task).set(5);
                }
            } catch (Exception ignore) {}
        } catch (MalformedURLException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (retryCount <= MAX_RETRY
                            && DownloadingService.getStore(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                        retryCount++;
                        closeQuietly(allocatePFD);
                        setPosition(DownloadTask2.getSegmentBytes26(task).get());
                    } else {
                        DownloadTask2.getState(task).set(3);
                    }
                }
            } catch (Exception ignore) {}
        } catch (FileNotFoundException | ErrnoException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) DownloadTask2.getState(task).set(6);
            } catch (Exception ignore) {}

        } catch (IOException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (e.getCause() instanceof ErrnoException) {
                        DownloadTask2.getState(task).set(6);
                        return;
                    }
                    if (DownloadingService.getStore(task.serviceRef).getNetworkRetrySetting() == 1) {
                        if (DownloadingService.getStore(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {

                            NetworkCapabilities capabilities = DownloadingService.getConnectivityManager(task.serviceRef)
                                    .getNetworkCapabilities(
                                    DownloadingService.getConnectivityManager(task.serviceRef).getActiveNetwork());

                            // Resume only while the active network offers internet access
                            if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                                closeQuietly(allocatePFD);
                                setPosition(DownloadTask2.getSegmentBytes26(task).get());
                                // Returning here still runs the finally block, which releases the
                                // stream and connection.
                                return;
                            }
                        }
                    }

                    DownloadTask2.getState(task).set(1);
                }
            } catch (Exception ignore) {}
        } catch (Exception e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getStore(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                        closeQuietly(allocatePFD);
                        setPosition(DownloadTask2.getSegmentBytes26(task).get());
                    } else DownloadTask2.getState(task).set(5);
                }
            } catch (Exception ignore) {}
        } finally {
            if (allocatePFD !=null) {
                try {
                    allocatePFD.close();
                } catch (IOException ioException) {}
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignore1) {}

            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception ignore) {} finally {
                // The worker thread is interrupted on exit so code waiting on it can see this
                // range has finished.
                if(Thread.currentThread().isAlive()) Thread.currentThread().interrupt();
            }
        }
    }
    /**
     * Every failure path acts only while the task state is still 0, so a stop or pause set
     * elsewhere is never overwritten. A retry clears the stream and seeks back through setPosition
     * with the bytes already recorded.
     */
    private final void download() {
        ParcelFileDescriptor parcel = null;

        try {
            Thread.currentThread().setPriority(10);

            final DownloadingService service = this.task.service;

            DownloadingService.broadcastDownloadId(service, DownloadTask2.getDownloadId(this.task));

            final DownloadStore db    = DownloadingService.getDatabase(service);
            final DownloadRequest r =  db.getDownload(DownloadTask2.getDownloadId(this.task));

            connection = (HttpURLConnection) (new URL(r.getUrl())).openConnection();

            // Set range header if supported
            if (r.getRangeSupport().intValue() == 1) {
                // Both ends of an HTTP byte range are inclusive. For example, 0 to 1023 asks for
                // 1024 bytes.
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("User-Agent", r.getUserAgent());

            // Any 2xx response counts as success, so a 206 partial reply to the Range header is
            // accepted as well as a 200.
            final int responseClass = connection.getResponseCode() / 100;
            if (responseClass == HttpURLConnection.HTTP_OK / 100) {
                // A good response resets the retry budget, so the limit of 5 applies only to
                // consecutive failures.
                retryCount = 0;

                input = new BufferedInputStream(connection.getInputStream());
                byte[] buffer = new byte[32768];
                int read;

                ContentResolver resolver = service.getContentResolver();
                // Opened "rw" rather than "w" so the bytes written by other segments in the same
                // file are not truncated.
                parcel = resolver.openFileDescriptor(DownloadTask2.getFileUri(this.task), "rw");
                FileDescriptor descriptor = null;
                if (parcel != null) {
                    descriptor = parcel.getFileDescriptor();
                }
                if (descriptor != null) {
                    // Each worker writes at its own offset in the shared file. This seek must
                    // happen before the first write.
                    Os.lseek(descriptor, rangeStart, OsConstants.SEEK_SET);

                    // The state is checked once per buffer, so a stop takes effect within at most
                    // 32768 bytes. A read of 0 also ends the loop, the same as end of stream.
                    while ((read = input.read(buffer)) > 0
                            && DownloadTask2.getState(this.task).get() == 0) {
                        writeSegment(descriptor, buffer, read);

                        bytesDone += read;
                        // The percentage is measured against the segment size. For example, 5000
                        // of 20000 bytes gives 25. Multiplying before dividing keeps integer
                        // precision.
                        int percent = (int) (bytesDone * 100 / DownloadTask2.getSegmentSize(this.task));
                        DownloadTask2.getSegmentState25(this.task).set(percent);
                        DownloadTask2.getSegmentBytes25(this.task).set(bytesDone);
                    }
                }
            } else {
                try {
                    // On a 5xx reply, a download without range support cannot resume from the
                    // middle, so it fails with state 4. A download with range support resumes at
                    // the recorded position, up to five consecutive times.
                    if (responseClass == 5) {
                        // Server error: resume only where ranges are supported
                        if (DownloadTask2.getState(this.task).get() == 0) {
                            if (r.getRangeSupport().intValue() != 1 || this.retryCount > 4) {
                                DownloadTask2.getState(this.task).set(4);
                            } else {
                                this.retryCount++;
                                closeQuietly(null);
                                this.setPosition(DownloadTask2.getSegmentBytes25(this.task).get());
                            }
                        }
                    } else if (DownloadTask2.getState(this.task).get() == 0) {
                        // If failed try to download few times
                        if (this.retryCount > 4 || r.getRangeSupport().intValue() == 0) {
                            DownloadTask2.getState(this.task).set(3);
                        } else {
                            this.retryCount++;
                            closeQuietly(null);
                            this.setPosition(DownloadTask2.getSegmentBytes25(this.task).get());
                        }
                    }
                } catch (Exception ignored) {}
            }
        } catch (SocketTimeoutException e) {
            // Time out
            try {
                if (DownloadTask2.getState(this.task).get() == 0) {
                    final DownloadStore db = DownloadingService.getDatabase(this.task.service);
                    if (db.canRetry(DownloadTask2.getDownloadId(this.task))) {
                        closeQuietly(parcel);
                        this.setPosition(DownloadTask2.getSegmentBytes25(this.task).get());
                    } else {
                        // A timeout that the database no longer allows to retry ends with state 5.
                        DownloadTask2.getState(this.task).set(5);
                    }
                }
            } catch (Exception ignored) {}
        } catch (MalformedURLException e) {
            try {
                if (DownloadTask2.getState(this.task).get() == 0) {
                    if (this.retryCount <= 4
                            && DownloadingService.getDatabase(this.task.service)
                            .canRetry(DownloadTask2.getDownloadId(this.task))) {
                        this.retryCount++;
                        closeQuietly(parcel);
                        this.setPosition(DownloadTask2.getSegmentBytes25(this.task).get());
                    } else {
                        DownloadTask2.getState(this.task).set(3);
                    }
                }
            } catch (Exception ignored) {}
        } catch (FileNotFoundException | ErrnoException e) {
            try {
                if (DownloadTask2.getState(this.task).get() == 0) {
                    // A missing or unusable output file is not retried. It ends with state 6.
                    DownloadTask2.getState(this.task).set(6);
                }
            } catch (Exception ignored) {}
        } catch (IOException e) {
            // Resume only while the active network still offers internet access
            try {
                if (DownloadTask2.getState(this.task).get() == 0) {
                    final DownloadingService service = this.task.service;
                    final DownloadStore db = DownloadingService.getDatabase(service);
                    // Network errors resume only when the network-retry setting is 1, the database
                    // still allows a retry, and the active network reports internet capability.
                    // Otherwise the task moves to state 1.
                    if (e.getCause() instanceof ErrnoException) {
                        DownloadTask2.getState(this.task).set(6);
                    } else if (db.getNetworkRetrySetting() == 1
                            && db.canRetry(DownloadTask2.getDownloadId(this.task))) {
                        Network network = DownloadingService.getConnectivityManager(service).getActiveNetwork();
                        NetworkCapabilities capabilities = DownloadingService.getConnectivityManager(service)
                                .getNetworkCapabilities(network);
                        boolean connected = capabilities != null
                                && capabilities.hasCapability(NetworkCapabilities
                                .NET_CAPABILITY_INTERNET);
                        if (connected) {
                            closeQuietly(parcel);
                            this.setPosition(DownloadTask2.getSegmentBytes25(this.task).get());
                        } else {
                            DownloadTask2.getState(this.task).set(1);
                        }
                    } else {
                        DownloadTask2.getState(this.task).set(1);
                    }
                }
            } catch (Exception ignored) {}
        } catch (Exception e) {
            try {
                if (DownloadTask2.getState(this.task).get() == 0) {
                    final DownloadStore db = DownloadingService.getDatabase(this.task.service);
                    if (db.canRetry(DownloadTask2.getDownloadId(this.task))) {
                        closeQuietly(parcel);
                        this.setPosition(DownloadTask2.getSegmentBytes25(this.task).get());
                    } else {
                        DownloadTask2.getState(this.task).set(5);
                    }
                }
            } catch (Exception ignored) {}
        } finally {
            if (parcel != null) {
                try {
                    parcel.close();
                } catch (IOException ignored) {}
            }

            try {
                if (this.input != null) {
                    this.input.close();
                }
            } catch (Exception ignored) {}

            try {
                if (this.connection != null) {
                    this.connection.disconnect();
                }
            } catch (Exception ignored) {} finally {
                // Interrupts the worker's own thread after cleanup, so code on this thread that
                // checks for interruption sees the segment as finished.
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }


	private final void download2() {
	    try {
		ParcelFileDescriptor parcelFileDescriptor = null;
		try {
		    Thread.currentThread().setPriority(10);
		    DownloadingService service = this.task.service;
		    DownloadingService.prepareDownload(service, DownloadTask2.getDownloadId(this.task));
		    DownloadStore downloadStore = DownloadingService.getDatabase(service);
		    int downloadId = DownloadTask2.getDownloadId(this.task);
		    DownloadRequest findRequest = DownloadingService.getDatabase(task.serviceRef).getDownload(downloadId);
		    this.connection = (HttpURLConnection) new URL(findRequest.getUrl()).openConnection();
		    if (findRequest.getRangeSupport() == 1) {
			// Only resumable requests ask for a range, and both ends of the header are inclusive.
			// Non-resumable requests fetch the whole body, so they cannot restart from a saved
			// offset.
			this.connection.setRequestProperty("Range", "bytes=" + this.rangeStart + "-" + this.rangeEnd);
		    }
		    this.connection.setReadTimeout(10000);
		    this.connection.setConnectTimeout(10000);
		    String userAgent = findRequest.getUserAgent();
		    this.connection.setRequestProperty("User-Agent", userAgent);
		    // Integer division reduces the status to its class, so 200 and 206 both give 2 and 503
		    // gives 5.
		    int responseClass = this.connection.getResponseCode() / 100;
		    if (responseClass == 2) {
			// Any 2xx response resets the retry budget, so only consecutive failures count toward
			// the limit.
			this.retryCount = 0;
			this.input = new BufferedInputStream(this.connection.getInputStream());
			byte[] buffer = new byte[8192 * 4];
			parcelFileDescriptor = service.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(this.task), "rw");
			FileDescriptor fileDescriptor = null;
			if (parcelFileDescriptor != null) {
			    fileDescriptor = parcelFileDescriptor.getFileDescriptor();
			}
			if (fileDescriptor != null) {
			    // The file is reopened in "rw" mode and the write position is moved to this
			    // segment's start, so each worker fills only its own region of the shared file.
			    Os.lseek(fileDescriptor, this.rangeStart, OsConstants.SEEK_SET);
			    // Copy until the stream ends or the task leaves the running state
			    while (true) {
				int read = this.input.read(buffer);
				// A state other than 0 means another party has paused, cancelled or failed the
				// task. The loop stops at the next block instead of writing more data.
				if (read <= 0 || DownloadTask2.getState(task).get() != 0) {
				    break;
				}
				writeBlockFully(fileDescriptor, buffer, read);
				this.bytesDone += (long) read;
				// The multiplication happens before the division so small progress isn't lost. For
				// example, 512 bytes done of a 1024-byte segment gives 50.
				int i = (int) ((this.bytesDone * 100) / DownloadTask2.getSegmentSize(this.task));
				DownloadTask2.getSegmentState30(this.task).set(i);
				DownloadTask2.getSegmentBytes30(this.task).set(this.bytesDone);
			    }
			}
		    } else {
			try {
			    if (responseClass == 5) {
				// Every failure path changes the state only while it is still 0. This way a pause
				// or cancel that already happened is never overwritten.
				if (DownloadTask2.getState(task).get() == 0) {
				    if (findRequest.getRangeSupport() != 1 || this.retryCount > 4) {
					DownloadTask2.getState(task).set(4);
				    } else {
					this.retryCount++;
					closeQuietly(null);
					// The worker resumes from the byte count already recorded for this segment, so
					// the data it has written is kept.
					setPosition(DownloadTask2.getSegmentBytes30(task).get());
				    }
				}
			    } else if (DownloadTask2.getState(task).get() == 0) {
				// This allows five retries, with retryCount going from 0 to 4, before the task is
				// marked with state 3. A non-resumable request fails at once.
				if (this.retryCount > 4 || findRequest.getRangeSupport() == 0) {
				    DownloadTask2.getState(task).set(3);
				} else {
				    this.retryCount++;
				    closeQuietly(null);
				    setPosition(DownloadTask2.getSegmentBytes30(task).get());
				}
			    }
			} catch (Exception ignored) {
			}
		    }
		} catch (SocketTimeoutException unused) {
		    try {
			if (DownloadTask2.getState(task).get() == 0) {
			    DownloadStore downloadStore = DownloadingService.getDatabase(this.task.service);
			    int downloadId = DownloadTask2.getDownloadId(this.task);
			    // The worker retries only while the store still lists the download as active.
			    // Otherwise it records state 5.
			    if (DownloadingService.getDatabase(task.serviceRef).canRetry(downloadId)) {
				closeQuietly(parcelFileDescriptor);
				setPosition(DownloadTask2.getSegmentBytes30(this.task).get());
			    } else {
				DownloadTask2.getState(task).set(5);
			    }
			}
		    } catch (Exception ignored) {
		    }
		} catch (MalformedURLException unused2) {
		    try {
			if (DownloadTask2.getState(task).get() == 0) {
			    if (this.retryCount <= 4) {
				DownloadStore downloadStore = DownloadingService.getDatabase(this.task.service);
				int downloadId = DownloadTask2.getDownloadId(this.task);
				if (DownloadingService.getDatabase(task.serviceRef).canRetry(downloadId)) {
				    this.retryCount++;
				    closeQuietly(parcelFileDescriptor);
				    setPosition(DownloadTask2.getSegmentBytes30(this.task).get());
				    return;
				}
			    }
			    DownloadTask2.getState(task).set(3);
			}
		    } catch (Exception ignored) {
		    }
		} catch (FileNotFoundException | ErrnoException unused3) {
		    // Both a missing target file and a failed seek or write are recorded as state 6.
		    try {
			if (DownloadTask2.getState(task).get() == 0) {
			    DownloadTask2.getState(task).set(6);
			}
		    } catch (Exception ignored) {
		    }
		} catch (IOException unused4) {
		    try {
			if (DownloadTask2.getState(task).get() == 0) {
			    if (unused4.getCause() instanceof ErrnoException) {
				DownloadTask2.getState(task).set(6);
				return;
			    }
			    DownloadingService service = this.task.service;
			    DownloadStore downloadStore = DownloadingService.getDatabase(service);
			    // In network retry mode 1, the worker retries only if the active network reports
			    // internet capability. Every other case falls through to state 1.
			    if (DownloadingService.getDatabase(task.serviceRef).getNetworkRetrySetting() == 1) {
				downloadStore = DownloadingService.getDatabase(service);
				int downloadId = DownloadTask2.getDownloadId(this.task);
				if (DownloadingService.getDatabase(task.serviceRef).canRetry(downloadId)) {
				    NetworkCapabilities networkCapabilities = DownloadingService.getConnectivityManager(service)
					    .getNetworkCapabilities(DownloadingService.getConnectivityManager(service).getActiveNetwork());
				    // 12 is NET_CAPABILITY_INTERNET
				    if (networkCapabilities != null && networkCapabilities.hasCapability(12)) {
					closeQuietly(parcelFileDescriptor);
					setPosition(DownloadTask2.getSegmentBytes30(this.task).get());
					return;
				    }
				}
			    }
			    DownloadTask2.getState(task).set(1);
			}
		    } catch (Exception ignored) {
		    }
		} catch (Exception unused5) {
		    try {
			if (DownloadTask2.getState(task).get() == 0) {
			    DownloadStore downloadStore = DownloadingService.getDatabase(this.task.service);
			    int downloadId = DownloadTask2.getDownloadId(this.task);
			    if (DownloadingService.getDatabase(task.serviceRef).canRetry(downloadId)) {
				closeQuietly(parcelFileDescriptor);
				setPosition(DownloadTask2.getSegmentBytes30(this.task).get());
			    } else {
				DownloadTask2.getState(task).set(5);
			    }
			}
		    } catch (Exception ignored) {
		    }
		} finally {
		    // The file, the stream and the connection are each closed in their own try block, so
		    // one failure does not leave the others open.
		    if (parcelFileDescriptor != null) {
			try {
			    parcelFileDescriptor.close();
			} catch (IOException e2) {
			}
		    }
		    try {
			BufferedInputStream input = this.input;
			if (input != null) {
			    input.close();
			}
		    } catch (Exception unused6) {
		    }
		    try {
			HttpURLConnection connection = this.connection;
			if (connection != null) {
			    connection.disconnect();
			}
		    } catch (Exception unused7) {
		    } catch (Throwable th) {
			if (Thread.currentThread().isAlive()) {
			    Thread.currentThread().interrupt();
			}
			throw th;
		    }
		    // The thread is interrupted after cleanup on every path, including when cleanup itself
		    // throws.
		    if (Thread.currentThread().isAlive()) {
			Thread.currentThread().interrupt();
		    }
		}
	    } catch (Throwable undeclared) {
		throw rethrow(undeclared);
	    }
	}



    private final void runDownload() {
        ParcelFileDescriptor pfd = null;
        try {
            Thread.currentThread().setPriority(10);
            DownloadingService service = task.serviceRef;

            DownloadingService.broadcastDownloadId(service, DownloadTask2.getDownloadId(task));
            DownloadRequest command = DownloadingService.getDatabase(service)
                    .getDownload(DownloadTask2.getDownloadId(task));
            connection = (HttpURLConnection) (new URL(command.getUrl())).openConnection();
            // With range mode 1 only bytes rangeStart..rangeEnd inclusive are requested, so this
            // worker writes one segment of the file; otherwise the whole body is read from offset
            // rangeStart.
            if (command.getRangeSupport().intValue() == 1) {
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("User-Agent", command.getUserAgent());
            // Status is reduced to its class, so 206 Partial Content and 200 both count as success
            // (2), and 503 counts as a server error (5).
            int status = connection.getResponseCode() / 100;
            if (status == 2) {
                // A successful response clears the retry budget, so only consecutive failures
                // count toward the limit of five.
                retryCount = 0;
                input = new BufferedInputStream(connection.getInputStream());
                byte[] buf = new byte[32768];
                pfd = service.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
                FileDescriptor target = null;
                if (pfd != null) {
                    target = pfd.getFileDescriptor();
                }

                if (target != null) {
                    // Seeking to rangeStart lets several workers share one file descriptor target
                    // without overlapping, each writing its own segment in place.
                    Os.lseek(target, rangeStart, OsConstants.SEEK_SET);

                    // Copy until the stream ends or the task leaves the running state
                    while (true) {
                        int len = input.read(buf);
                        // A state other than 0 means another path paused, failed or stopped the
                        // task; the loop then ends without writing the buffer just read.
                        if (len <= 0 || DownloadTask2.getState(task).get() != 0) {
                            break;
                        }

                        writeBytesToFd(target, buf, len);
                        bytesDone += len;
                        // Percent comes from this segment's bytes over the segment size, e.g.
                        // 16384 done of 65536 gives 25. A segment size of 0 throws
                        // ArithmeticException, which lands in the generic catch.
                        int percent = (int) (bytesDone * 100L / DownloadTask2.getSegmentSize(task));
                        DownloadTask2.getSegmentState22(task).set(percent);
                        DownloadTask2.getSegmentBytes22(task).set(bytesDone);
                    }
                }
            } else {
                try {
                    if (status == 5) {
                        // Server error: restart from the saved position if ranges are supported
                        if (DownloadTask2.getState(task).get() == 0) {
                            // Without range support a restart could not resume mid-segment, so the
                            // task is moved to state 4 instead.
                            if (command.getRangeSupport().intValue() != 1 || retryCount > 4) {
                                DownloadTask2.getState(task).set(4);
                            } else {
                                ++retryCount;
                                closeQuietly(null);
                                // Restarting reuses the bytes already recorded for the segment, so
                                // the next attempt continues from there rather than from
                                // rangeStart.
                                setPosition(DownloadTask2.getSegmentBytes22(task).get());
                            }
                        }
                    } else if (DownloadTask2.getState(task).get() == 0) {
                        // Non-5xx errors retry at most five times and only when range mode is not
                        // 0; after that the task goes to state 3.
                        if (retryCount > 4 || command.getRangeSupport().intValue() == 0) {
                            DownloadTask2.getState(task).set(3);
                        } else {
                            ++retryCount;
                            closeQuietly(null);
                            setPosition(DownloadTask2.getSegmentBytes22(task).get());
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (SocketTimeoutException e) {
            try {
                // Every catch branch acts only while state is still 0, so a state set elsewhere is
                // never overwritten by a later failure.
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef)
                            .canRetry(DownloadTask2.getDownloadId(task))) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes22(task).get());
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (MalformedURLException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (retryCount <= 4
                            && DownloadingService.getDatabase(task.serviceRef)
                                    .canRetry(DownloadTask2.getDownloadId(task))) {
                        ++retryCount;
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes22(task).get());
                    } else {
                        DownloadTask2.getState(task).set(3);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (FileNotFoundException | ErrnoException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    // File or seek errors go straight to state 6 with no retry, since a retry
                    // would reopen the same target.
                    DownloadTask2.getState(task).set(6);
                }
            } catch (Exception ignored) {
            }
        } catch (IOException e) {
            try {
                AtomicInteger state = DownloadTask2.getState(task);
                DownloadingService service = task.serviceRef;
                if (state.get() == 0 && e.getCause() instanceof ErrnoException) {
                    DownloadTask2.getState(task).set(6);
                } else if (state.get() == 0) {
                    // Restart only when automatic resume is enabled and the network is usable
                    boolean restart = false;
                    // An I/O failure restarts only when auto resume is 1, the database allows a
                    // retry and the active network reports internet capability; otherwise the task
                    // is set to state 1.
                    if (DownloadingService.getDatabase(service).getNetworkRetrySetting() == 1
                            && DownloadingService.getDatabase(service)
                                    .canRetry(DownloadTask2.getDownloadId(task))) {
                        NetworkCapabilities capabilities = DownloadingService.getConnectivityManager(service)
                                .getNetworkCapabilities(DownloadingService.getConnectivityManager(service)
                                        .getActiveNetwork());
                        // getNetworkCapabilities returns null when there is no active network,
                        // which is treated as no connectivity.
                        restart = capabilities != null
                                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                    }

                    if (restart) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes22(task).get());
                    } else {
                        DownloadTask2.getState(task).set(1);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef)
                            .canRetry(DownloadTask2.getDownloadId(task))) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes22(task).get());
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } finally {
            // Resources close in order file, stream, connection; each close has its own catch, so
            // one failure does not skip the rest.
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException ignored) {
                }
            }

            try {
                BufferedInputStream in = input;
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }

            try {
                HttpURLConnection conn = connection;
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception ignored) {
            } finally {
                // The worker thread is always interrupted once it is done
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    // Transfer routine that opens the connection, copies the response into the download file
    // and retries on failure.
    private static final int CHUNK = 32 * 1024;
    private static final int READ_TIMEOUT = 10_000;
    private static final int CONNECT_TIMEOUT = 10_000;
    private static final int MAX_RETRIES = 4;
    private static final int STATE_RUNNING = 0;
    private static final int STATE_QUEUED = 1;
    private static final int STATE_ERROR_CLIENT = 3;
    private static final int STATE_ERROR_SERVER = 4;
    private static final int STATE_ERROR_NETWORK = 5;
    private static final int STATE_ERROR_FILE = 6;

    private void transfer() {
        ParcelFileDescriptor pfd = null;
        try {
            try {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                DownloadingService service = task.serviceRef;
                DownloadingService.broadcastDownloadId(service, DownloadTask2.getDownloadId(task));
                DownloadRequest req =
                        DownloadingService.getDatabase(service)
                                .getDownload(DownloadTask2.getDownloadId(task));
                connection = (HttpURLConnection) new URL(req.getUrl()).openConnection();
                if (req.getRangeSupport() == 1) {
                    // HTTP byte ranges are inclusive at both ends, so rangeEnd is the last byte of
                    // the segment, not one past it.
                    connection.setRequestProperty(
                            "Range", "bytes=" + rangeStart + "-" + rangeEnd);
                }
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setRequestProperty("User-Agent", req.getUserAgent());

                int code = connection.getResponseCode();
                // Status class from the first digit, e.g. 206 gives 2, 404 gives 4 and 503 gives
                // 5; only 2xx responses are copied to the file.
                int cat = code / 100;

                if (cat == 2) {
                    // A 2xx response resets the retry budget, so the limit counts only consecutive
                    // failures.
                    retryCount = 0;
                    input = new BufferedInputStream(connection.getInputStream());
                    byte[] buf = new byte[CHUNK];
                    int n;
                    FileDescriptor fd;
                    pfd = service.getContentResolver()
                            .openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
                    fd = pfd != null ? pfd.getFileDescriptor() : null;
                    if (fd != null) {
                        // Each segment writes at its own offset in the shared file; "rw" mode
                        // keeps bytes already written by other segments or earlier attempts.
                        Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);
                        // Copying stops when the stream returns end of data (or zero bytes), or as
                        // soon as the task state leaves STATE_RUNNING, so a pause or cancel set
                        // elsewhere ends the loop after the current chunk.
                        while ((n = input.read(buf)) > 0 &&
                                DownloadTask2.getState(task).get() == STATE_RUNNING) {
                            writeToDescriptor(fd, buf, n);
                            bytesDone += n;
                            // Percent of this segment, computed in long before the cast, e.g.
                            // 524288 bytes done of a 2097152-byte segment gives 25.
                            int progress =
                                    (int) ((bytesDone * 100) / DownloadTask2.getSegmentSize(task));
                            DownloadTask2.getSegmentState28(task).set(progress);
                            // This counter is the resume point: every retry branch passes it to
                            // setPosition, so it must be updated after each successful write.
                            DownloadTask2.getSegmentBytes28(task).set(bytesDone);
                        }
                    }
                } else {
                    // Failures while handling an error response are ignored.
                    try {
                        if (cat == 5) {
                            if (DownloadTask2.getState(task).get() == STATE_RUNNING) {
                                // A 5xx response with resume support retries only while
                                // retryCount is at most MAX_RETRIES, so server errors get up to
                                // five consecutive retries.
                                if (req.getRangeSupport() == 1 && retryCount <= MAX_RETRIES) {
                                    retryCount++;
                                    closeQuietly(null);
                                    setPosition(DownloadTask2.getSegmentBytes28(task).get());
                                } else {
                                    DownloadTask2.getState(task).set(STATE_ERROR_SERVER);
                                }
                            }
                        } else {
                            if (DownloadTask2.getState(task).get() == STATE_RUNNING) {
                                // retryCount starts at 0 and is checked before it is incremented,
                                // so up to five client-error retries happen before
                                // STATE_ERROR_CLIENT; without resume support there is no retry at
                                // all.
                                if (retryCount > MAX_RETRIES || req.getRangeSupport() == 0) {
                                    DownloadTask2.getState(task).set(STATE_ERROR_CLIENT);
                                } else {
                                    retryCount++;
                                    closeQuietly(null);
                                    setPosition(DownloadTask2.getSegmentBytes28(task).get());
                                }
                            }
                        }
                    } catch (Exception ignore) {
                    }
                }
            } catch (SocketTimeoutException e) {
                try {
                    // Every failure branch changes state only while the task is still running, so
                    // a pause or cancel recorded meanwhile is not overwritten.
                    if (DownloadTask2.getState(task).get() == STATE_RUNNING) {
                        if (DownloadingService.getDatabase(task.serviceRef)
                                .canRetry(DownloadTask2.getDownloadId(task))) {
                            // The descriptor is closed before setPosition so the retry does not
                            // hold a second open handle to the same file.
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes28(task).get());
                        } else {
                            DownloadTask2.getState(task).set(STATE_ERROR_NETWORK);
                        }
                    }
                } catch (Exception exception) {
                }
            } catch (MalformedURLException e) {
                try {
                    if (DownloadTask2.getState(task).get() == STATE_RUNNING) {
                        if (retryCount <= MAX_RETRIES &&
                                DownloadingService.getDatabase(task.serviceRef)
                                        .canRetry(DownloadTask2.getDownloadId(task))) {
                            retryCount++;
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes28(task).get());
                        } else {
                            DownloadTask2.getState(task).set(STATE_ERROR_CLIENT);
                        }
                    }
                } catch (Exception exception) {
                }
            } catch (FileNotFoundException | ErrnoException e) {
                try {
                    if (DownloadTask2.getState(task).get() == STATE_RUNNING) {
                        // File errors are not retried, since repeating the request would hit the
                        // same descriptor failure.
                        DownloadTask2.getState(task).set(STATE_ERROR_FILE);
                    }
                } catch (Exception exception) {
                }
            } catch (IOException e) {
                try {
                    if (DownloadTask2.getState(task).get() == STATE_RUNNING && e.getCause() instanceof ErrnoException) {
                        DownloadTask2.getState(task).set(STATE_ERROR_FILE);
                    } else if (DownloadTask2.getState(task).get() == STATE_RUNNING) {
                        DownloadingService owner = task.serviceRef;
                        int networkPolicy = DownloadingService.getDatabase(owner).getNetworkRetrySetting();
                        // With policy 1, a retry is made only when retries remain and the active
                        // network reports internet capability; in every other case the task goes
                        // back to STATE_QUEUED instead of failing.
                        if (networkPolicy == 1) {
                            if (DownloadingService.getDatabase(owner)
                                    .canRetry(DownloadTask2.getDownloadId(task))) {
                                ConnectivityManager cm =
                                        DownloadingService.getConnectivityManager(owner);
                                android.net.Network activeNetwork =
                                        DownloadingService.getConnectivityManager(owner).getActiveNetwork();
                                // getActiveNetwork may return null when nothing is connected; caps
                                // is null-checked so that case counts as no internet.
                                NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);
                                boolean hasInternet = caps != null &&
                                        caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                                if (hasInternet) {
                                    closeQuietly(pfd);
                                    setPosition(DownloadTask2.getSegmentBytes28(task).get());
                                } else {
                                    DownloadTask2.getState(task).set(STATE_QUEUED);
                                }
                            } else {
                                DownloadTask2.getState(task).set(STATE_QUEUED);
                            }
                        } else {
                            DownloadTask2.getState(task).set(STATE_QUEUED);
                        }
                    }
                } catch (Exception exception) {
                }
            } catch (Exception e) {
                try {
                    if (DownloadTask2.getState(task).get() == STATE_RUNNING) {
                        DownloadStore db = DownloadingService.getDatabase(task.serviceRef);
                        int downloadId = DownloadTask2.getDownloadId(task);
                        if (db.canRetry(downloadId)) {
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes28(task).get());
                        } else {
                            DownloadTask2.getState(task).set(STATE_ERROR_NETWORK);
                        }
                    }
                } catch (Exception exception) {
                }
            }
        } finally {
            // Cleanup runs on every path, including after a retry branch has already called
            // closeQuietly.
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException ignore) {
                }
            }
            try {
                BufferedInputStream bufferedInputStream = input;
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (Exception ignore) {
            }
            try {
                HttpURLConnection httpURLConnection = connection;
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (Exception ignore) {
            } finally {
                // The worker thread is always left interrupted once the transfer ends.
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    // Download loop that runs on a worker thread: it opens the connection, copies the response into
    // the file and handles retries, errors and cleanup.
    private static final int BUFFER_SIZE = 32 * 1024;
    private static final int TIMEOUT_MS = 10000;


    private final void downloadSegment() {
        DownloadingService service = task.serviceRef;
        DownloadRequest request = null;
        ParcelFileDescriptor pfd = null;
        FileDescriptor fd = null;

        try {
            // Maximum priority favours this copy loop over other threads in the process.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            DownloadingService.broadcastDownloadId(service, DownloadTask2.getDownloadId(task));

            request = DownloadingService.getDatabase(service).getDownload(DownloadTask2.getDownloadId(task));
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();

            // Only in range mode 1 does the request ask for this segment's byte span; the end
            // value is inclusive as HTTP ranges are.
            if (request.getRangeSupport() == 1) {
                String range = "bytes=" + rangeStart + "-" + rangeEnd;
                connection.setRequestProperty("Range", range);
            }

            connection.setReadTimeout(TIMEOUT_MS);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setRequestProperty("User-Agent", request.getUserAgent());

            int responseCode = connection.getResponseCode();
            // Integer division groups status codes by class, e.g. 206 gives 2 and 503 gives 5.
            int statusClass = responseCode / 100;

            if (statusClass == 2) {
                // A successful response resets the retry budget, so only consecutive failures
                // count toward the limit.
                retryCount = 0;
                input = new BufferedInputStream(connection.getInputStream());

                // Obtain writable file descriptor from storage system
                pfd = service.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                }

                if (fd != null) {
                    // Jump to the segment's starting position
                    Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);

                    int bytesRead;
                    byte[] buffer = new byte[BUFFER_SIZE];

                    // The loop stops at end of stream or as soon as the shared state leaves 0, so
                    // a state set elsewhere ends the copy after the current buffer is written.
                    while ((bytesRead = input.read(buffer)) > 0 && DownloadTask2.getState(task).get() == 0) {
                        // Write buffer directly to file
                        writeAllToFd(fd, buffer, bytesRead);

                        // Track progress
                        bytesDone += bytesRead;
                        // Percent of this segment written so far; e.g. 16384 of 65536 bytes gives
                        // 25. Multiplying as a long before dividing keeps large byte counts from
                        // overflowing, but a segment size of zero throws ArithmeticException,
                        // which the generic handler below catches.
                        int percent = (int) (bytesDone * 100L / DownloadTask2.getSegmentSize(task));
                        DownloadTask2.getSegmentState27(task).set(percent);
                        DownloadTask2.getSegmentBytes27(task).set(bytesDone);
                    }
                }

            } else if (statusClass == 5) {
                // Server-side error: retry if possible
                try {
                    // Every handler acts only while the state is still 0, so a state already set
                    // elsewhere is never overwritten by a later error.
                    if (DownloadTask2.getState(task).get() == 0) {
                        if (request.getRangeSupport() == 1 && retryCount <= 4) {
                            retryCount++;
                            closeQuietly(null);
                            // The next attempt resumes from the bytes already recorded for this
                            // segment instead of starting over.
                            setPosition(DownloadTask2.getSegmentBytes27(task).get());
                        } else {
                            // Without range mode a server error cannot resume from the middle, so
                            // the download is marked as failed.
                            DownloadTask2.getState(task).set(4);
                        }
                    }
                } catch (Exception ignored) {
                }

            } else {
                // Other errors: retry with resume capability
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        // At most five consecutive retries are made, since the count is checked
                        // before it is raised from 0 through 4.
                        if (retryCount <= 4 && request.getRangeSupport() != 0) {
                            retryCount++;
                            closeQuietly(null);
                            setPosition(DownloadTask2.getSegmentBytes27(task).get());
                        } else {
                            DownloadTask2.getState(task).set(3);
                        }
                    }
                } catch (Exception ignored) {
                }
            }

        } catch (SocketTimeoutException e) {
            // Resume if resumable
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    // A timeout is retried without a limit as long as the download is resumable.
                    if (DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes27(task).get());
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }

        } catch (MalformedURLException e) {
            // Retry with limits
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (retryCount <= 4 && DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                        retryCount++;
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes27(task).get());
                    } else {
                        DownloadTask2.getState(task).set(3);
                    }
                }
            } catch (Exception ignored) {
            }

        } catch (FileNotFoundException | ErrnoException e) {
            // Unrecoverable
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    // A missing file or a failed seek or write cannot be retried, so the download
                    // is marked with state 6.
                    DownloadTask2.getState(task).set(6);
                }
            } catch (Exception ignored) {
            }

        } catch (IOException e) {
            // Connection issue: resume only if the active network still has internet access
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    DownloadingService svc = task.serviceRef;
                    // Resuming after an I/O error needs network type 1, a resumable download, and
                    // an active network that reports internet access; otherwise the state is set
                    // to 1.
                    if (e.getCause() instanceof ErrnoException) {
                        DownloadTask2.getState(task).set(6);
                    } else if (DownloadingService.getDatabase(svc).getNetworkRetrySetting() == 1 && DownloadingService.getDatabase(svc).canRetry(DownloadTask2.getDownloadId(task))) {
                        NetworkCapabilities caps = DownloadingService.getConnectivityManager(svc).getNetworkCapabilities(DownloadingService.getConnectivityManager(svc).getActiveNetwork());
                        // The active network can be absent, so its capabilities may be null.
                        if (caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes27(task).get());
                        } else {
                            DownloadTask2.getState(task).set(1);
                        }
                    } else {
                        DownloadTask2.getState(task).set(1);
                    }
                }
            } catch (Exception ignored) {
            }

        } catch (Exception e) {
            // Generic exception: resume if resumable
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef).canRetry(DownloadTask2.getDownloadId(task))) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes27(task).get());
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }

        } finally {
            // Cleanup resources regardless of success or failure
            try {
                // Each resource is closed in its own try, so a failure closing one still lets the
                // others be closed.
                if (pfd != null) {
                    pfd.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (input != null) input.close();
            } catch (Exception ignored) {
            }
            try {
                if (connection != null) connection.disconnect();
            } catch (Exception ignored) {
            } finally {
                // Interrupt the current thread once cleanup is done
                if (Thread.currentThread().isAlive()) {
                    // Interrupting marks the worker thread once cleanup is finished, so code
                    // waiting on that thread can see the segment has stopped.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    // Background worker that downloads a file, or a byte range of it, over HTTP into a file descriptor.

    // Downloads from rangeStart into the task's file. On failure it either restarts from the bytes
    // already downloaded or stores a state code in the task; afterwards everything is closed and the
    // current thread is interrupted.
    private final void downloadFile() {
        try {
            HttpURLConnection connection;
            Thread thread;
            ParcelFileDescriptor parcelFileDescriptor = null;
            try {
                try {
                    Thread.currentThread().setPriority(10);
                    DownloadingService serviceRef = this.task.serviceRef;
                    DownloadingService service = this.task.serviceRef;
                    DownloadingService.broadcastDownloadId(serviceRef, DownloadTask.getDownloadId(this.task));
                    DownloadRequest request = DownloadingService.getDatabase(service).getDownload(DownloadTask.getDownloadId(this.task));
                    URL url = new URL(request.getUrl());
                    this.connection = (HttpURLConnection) url.openConnection();
                    if (request.getRangeSupport() == 1) {
                        connection = this.connection;
                        // The Range header is sent only when the request is marked as
                        // range-capable; otherwise the server is expected to send the whole body
                        // from byte zero.
                        connection.setRequestProperty("Range", "bytes=" + this.rangeStart + '-' + this.rangeEnd);
                    }
                    // Both timeouts are 10 seconds; a read stall raises SocketTimeoutException,
                    // handled below by resuming if the download is still active.
                    this.connection.setReadTimeout(10000);
                    this.connection.setConnectTimeout(10000);
                    this.connection.setRequestProperty("User-Agent", request.getUserAgent());
                    int responseCode = this.connection.getResponseCode();
                    int responseType = responseCode / 100;
                    boolean isRetry = false;
                    if (responseType == 2) {
                        // Any 2xx reply resets the retry counter, so the five-retry limit only
                        // counts consecutive failures.
                        this.retryCount = 0;
                        this.input = new BufferedInputStream(this.connection.getInputStream());
                        byte[] data = new byte[32768];
                        parcelFileDescriptor = service.getContentResolver().openFileDescriptor(DownloadTask.getFileUri(this.task), "rw");
                        FileDescriptor fd = parcelFileDescriptor != null ? parcelFileDescriptor.getFileDescriptor() : null;
                        if (fd != null) {
                            // The descriptor is shared by the whole file, so the write position
                            // must be moved to this worker's range start before the first write.
                            Os.lseek(fd, this.rangeStart, OsConstants.SEEK_SET);
                            // Starts at 1 only so the loop is entered; the real exit is the read
                            // result check inside.
                            int totalRead = 1;
                            while (totalRead > 0) {
                                int read = this.input.read(data);
                                totalRead = read;
                                if (read <= 0) {
                                    break;
                                }
                                // Any non-zero state means the task was stopped elsewhere; the
                                // loop exits before writing so no bytes land after a pause or
                                // failure was recorded.
                                if (DownloadTask.getState(this.task).get() != 0) {
                                    break;
                                }
                                writeFully(fd, data, totalRead);
                                this.bytesDone += (long) totalRead;
                                // Progress is a percentage of the segment, e.g. 8192 bytes done of
                                // a 32768-byte segment gives 25; the multiply happens in long
                                // before dividing so large byte counts do not overflow.
                                int progress = (int) ((this.bytesDone * (long) 100) / DownloadTask.getSegmentSize(this.task));
                                DownloadTask2.getSegmentState24(this.task).set(progress);
                                // The running byte count is published so that every resume path
                                // can restart from exactly what has been written.
                                DownloadTask2.getSegmentBytes24(this.task).set(this.bytesDone);
                            }
                        }
                    } else {
                        try {
                            if (responseType == 5) {
                                if (DownloadTask.getState(this.task).get() == 0) {
                                    if (request.getRangeSupport() == 1 && this.retryCount <= 4) {
                                        this.retryCount += 1;
                                        closeQuietly(null);
                                        // A 5xx with range support resumes from the bytes already
                                        // stored and counts toward retryCount, so server errors
                                        // are retried up to five consecutive times.
                                        long downloadedBytes = DownloadTask2.getSegmentBytes24(this.task).get();
                                        setPosition(downloadedBytes);
                                    } else {
                                        // Without range support a 5xx cannot be resumed, so the
                                        // task is marked with state 4 instead of restarting.
                                        DownloadTask.getState(this.task).set(4);
                                    }
                                }
                            } else if (DownloadTask.getState(this.task).get() == 0) {
                                // Only range-capable requests are retried here: without range
                                // support the worker cannot resume mid-file, so state 3 is set at
                                // once; with support the fifth retry (retryCount already past 4)
                                // also ends in state 3.
                                if (this.retryCount > 4 || request.getRangeSupport() == 0) {
                                    isRetry = true;
                                }
                                if (isRetry) {
                                    DownloadTask.getState(this.task).set(3);
                                } else {
                                    this.retryCount += 1;
                                    closeQuietly(null);
                                    long downloadedBytes = DownloadTask2.getSegmentBytes24(this.task).get();
                                    setPosition(downloadedBytes);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } catch (FileNotFoundException | ErrnoException e) {
                    try {
                        // Each handler only records a state or resumes while the state is still 0,
                        // so an earlier stop or failure is never overwritten.
                        if (DownloadTask.getState(this.task).get() == 0) {
                            // A missing target file or a failing lseek/write is stored as state 6
                            // and is not retried.
                            DownloadTask.getState(this.task).set(6);
                        }
                    } catch (Exception ignored) {
                    }
                } catch (SocketTimeoutException unused) {
                    try {
                        if (DownloadTask.getState(this.task).get() == 0) {
                            // A timeout on a download no longer marked active ends in state 5; an
                            // active one resumes from the stored byte count.
                            if (!DownloadingService.getDatabase(this.task.serviceRef).canRetry(DownloadTask.getDownloadId(this.task))) {
                                DownloadTask.getState(this.task).set(5);
                            } else {
                                closeQuietly(parcelFileDescriptor);
                                long downloadedBytes = DownloadTask2.getSegmentBytes24(this.task).get();
                                setPosition(downloadedBytes);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                } catch (MalformedURLException unused) {
                    try {
                        if (DownloadTask.getState(this.task).get() == 0) {
                            // A malformed URL is retried up to five times while active, then
                            // marked with state 3.
                            if (this.retryCount > 4 || !DownloadingService.getDatabase(this.task.serviceRef).canRetry(DownloadTask.getDownloadId(this.task))) {
                                DownloadTask.getState(this.task).set(3);
                            } else {
                                this.retryCount += 1;
                                closeQuietly(parcelFileDescriptor);
                                long downloadedBytes = DownloadTask2.getSegmentBytes24(this.task).get();
                                setPosition(downloadedBytes);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                } catch (IOException unused) {
                    try {
                        if (DownloadTask.getState(this.task).get() == 0) {
                            // For other I/O errors a resume is tried only in mode 1, while the
                            // download is active and the active network reports capability 12;
                            // every other case sets state 1.
                            if (unused.getCause() instanceof ErrnoException) {
                                DownloadTask.getState(this.task).set(6);
                            } else if (DownloadingService.getDatabase(this.task.serviceRef).getNetworkRetrySetting() == 1) {
                                if (!DownloadingService.getDatabase(this.task.serviceRef).canRetry(DownloadTask.getDownloadId(this.task))) {
                                    DownloadTask.getState(this.task).set(1);
                                } else {
                                    NetworkCapabilities networkCapabilities = DownloadingService.getConnectivityManager(this.task.serviceRef)
                                            .getNetworkCapabilities(DownloadingService.getConnectivityManager(this.task.serviceRef).getActiveNetwork());
                                    // A null capabilities object, as for no active network, is
                                    // treated the same as lacking the capability.
                                    if (networkCapabilities == null || !networkCapabilities.hasCapability(12)) {
                                        DownloadTask.getState(this.task).set(1);
                                    } else {
                                        closeQuietly(parcelFileDescriptor);
                                        long downloadedBytes = DownloadTask2.getSegmentBytes24(this.task).get();
                                        setPosition(downloadedBytes);
                                    }
                                }
                            } else {
                                DownloadTask.getState(this.task).set(1);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                } catch (Exception unused) {
                    try {
                        if (DownloadTask.getState(this.task).get() == 0) {
                            if (!DownloadingService.getDatabase(this.task.serviceRef).canRetry(DownloadTask.getDownloadId(this.task))) {
                                DownloadTask.getState(this.task).set(5);
                            } else {
                                closeQuietly(parcelFileDescriptor);
                                long downloadedBytes = DownloadTask2.getSegmentBytes24(this.task).get();
                                setPosition(downloadedBytes);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            } catch (Throwable th2) {
                // Cleanup on the throwing path mirrors the normal path: descriptor, stream, then
                // connection, each closed on its own so one failure does not skip the rest.
                try {
                    if (parcelFileDescriptor != null) {
                        parcelFileDescriptor.close();
                    }
                } catch (IOException unused) {
                }
                try {
                    if (this.input != null) {
                        BufferedInputStream bufferedInputStream2 = this.input;
                        if (bufferedInputStream2 != null) {
                            bufferedInputStream2.close();
                        }
                    }
                } catch (Exception unused4) {
                }
                // The thread is interrupted before rethrowing, even if disconnect fails, so
                // callers watching the interrupt flag always see this worker end.
                try {
                    if (this.connection != null) {
                        connection = this.connection;
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                } catch (Exception unused5) {
                    Thread currentThread3 = Thread.currentThread();
                    if (currentThread3.isAlive()) {
                        Thread.currentThread().interrupt();
                    }
                    throw th2;
                } catch (Throwable th3) {
                    Thread currentThread4 = Thread.currentThread();
                    if (currentThread4.isAlive()) {
                        Thread.currentThread().interrupt();
                    }
                    throw th3;
                }
                Thread currentThread5 = Thread.currentThread();
                if (!currentThread5.isAlive()) {
                    throw th2;
                }
                Thread.currentThread().interrupt();
                throw th2;
            }
            // Normal-path cleanup; closing the descriptor releases the file even when the loop
            // ended early.
            try {
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
            } catch (IOException unused) {
            }
            try {
                if (this.input != null) {
                    BufferedInputStream bufferedInputStream = this.input;
                    if (bufferedInputStream != null) {
                        bufferedInputStream.close();
                    }
                }
            } catch (Exception unused2) {
            }
            try {
                if (this.connection != null) {
                    connection = this.connection;
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            } catch (Exception unused3) {
                Thread currentThread = Thread.currentThread();
                if (currentThread.isAlive()) {
                    thread = Thread.currentThread();
                    thread.interrupt();
                }
                return;
            } catch (Throwable th) {
                Thread currentThread2 = Thread.currentThread();
                if (currentThread2.isAlive()) {
                    Thread.currentThread().interrupt();
                }
                throw th;
            }
            // Interrupting the finished thread signals to whoever waits on it that this worker is
            // done.
            if (Thread.currentThread().isAlive()) {
                Thread.currentThread().interrupt();
            }
        } catch (Throwable thrown) {
            // Checked exceptions are rethrown unchecked so the method keeps a signature that fits
            // Runnable.
            throw sneakyThrow(thrown);
        }
    }

    /**
 * Worker class that handles download of a specified segment
 */



    private final void runDownload2() {
        try {
            DownloadingService service = task.serviceRef;
            ParcelFileDescriptor pfd = null;
            try {
                // The worker raises its thread to maximum priority for the length of the transfer.
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

                DownloadingService.broadcastDownloadId(service, DownloadTask2.getDownloadId(task));

                DownloadRequest req = DownloadingService.getDatabase(service)
                        .getDownload(DownloadTask2.getDownloadId(task));

                // Setup connection
                connection = (HttpURLConnection) new URL(req.getUrl()).openConnection();

                // Only a value of 1 sends a Range header; any other value requests the whole
                // resource from the start.
                if (req.getRangeSupport() == 1) {
                    connection.setRequestProperty("Range", "bytes=" + this.rangeStart + "-"
                            + this.rangeEnd);
                }

                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);

                String useragent = req.getUserAgent();

                connection.setRequestProperty("User-Agent", useragent);

                // Only the class of the response code (2xx, 5xx, ...) is used
                final int code = connection.getResponseCode() / 100;
                switch (code) {
                    case 2:
                        // Responses in the range of 2xx
                        // We got the data so, set the retry count to 0
                        this.retryCount = 0;
                        input = new BufferedInputStream(connection.getInputStream());
                        byte[] data = new byte[32768];
                        int bRead = 0;
                        pfd = service.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
                        FileDescriptor fd = pfd != null ? pfd.getFileDescriptor() : null;
                        if (fd != null) {
                            // Each worker writes its own slice of the shared file, so it must
                            // start at rangeStart; without the seek every segment would overwrite
                            // the start of the file.
                            Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);
                            // The loop stops on end of stream or as soon as the task state leaves
                            // 0, so a pause or cancel set elsewhere ends writing after the current
                            // chunk at most.
                            while ((bRead = input.read(data)) > 0
                                    && DownloadTask2.getState(task).get() == 0) {
                                writeFully4(fd, data, bRead);
                                bytesDone += bRead;
                                // Calculate the percentage of current segment that's downloaded
                                int progress = (int) ((bytesDone * 100) / DownloadTask2.getSegmentSize(task));
                                DownloadTask2.getSegmentState23(task).set(progress);
                                DownloadTask2.getSegmentBytes23(task).set(bytesDone);
                            }
                        }
                        break;
                    case 5:
                        // Server error: continue from where we left off if ranges are supported
                        try {
                            if (DownloadTask2.getState(task).get() == 0) {
                                // Without range support the transfer cannot continue mid-file, so
                                // a server error ends the task with state 4.
                                if (req.getRangeSupport() != 1 || this.retryCount > 4) {
                                    DownloadTask2.getState(task).set(4);
                                } else {
                                    this.retryCount++;
                                    this.closeQuietly(null);
                                    // The resume position comes from the task's shared segment
                                    // byte count, not this worker's bytesDone.
                                    this.setPosition(DownloadTask2.getSegmentBytes23(task).get());
                                }
                            }
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        try {
                            if (DownloadTask2.getState(task).get() == 0) {
                                // Give up after too many retries or if the request
                                // can't be continued from a position
                                if (this.retryCount > 4 || req.getRangeSupport() == 0) {
                                    DownloadTask2.getState(task).set(3);
                                } else {
                                    this.retryCount++;
                                    // Continue requesting data from where we left off
                                    this.closeQuietly(null);
                                    this.setPosition(DownloadTask2.getSegmentBytes23(task).get());
                                }
                            }
                        } catch (Exception e) {
                        }
                        break;
                }

            } catch (SocketTimeoutException e) {
                // Connection timeout occurred, continue from the last position if possible
                try {
                    // Every error path checks for state 0 first, so a state already set by a
                    // pause, cancel or another worker is never overwritten.
                    if (DownloadTask2.getState(task).get() == 0) {
                        // A timeout continues from the saved position only when the download can
                        // be resumed; otherwise the task ends with state 5.
                        if (DownloadingService.getDatabase(task.serviceRef).canRetry(
                                DownloadTask2.getDownloadId(task))) {
                            this.closeQuietly(pfd);
                            this.setPosition(DownloadTask2.getSegmentBytes23(task).get());
                        } else {
                            DownloadTask2.getState(task).set(5);
                        }
                    }
                } catch (Exception e1) {
                }

            } catch (MalformedURLException e) {
                // Retry a limited number of times if the download can be continued
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        // A malformed URL is retried at most five times, and only for resumable
                        // downloads; after that the task ends with state 3.
                        if (this.retryCount <= 4
                                && DownloadingService.getDatabase(task.serviceRef).canRetry(
                                        DownloadTask2.getDownloadId(task))) {
                            this.retryCount++;
                            this.closeQuietly(pfd);
                            this.setPosition(DownloadTask2.getSegmentBytes23(task).get());
                        } else {
                            DownloadTask2.getState(task).set(3);
                        }
                    }
                } catch (Exception e1) {
                }
            } catch (FileNotFoundException | ErrnoException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0)
                        DownloadTask2.getState(task).set(6);
                } catch (Exception e1) {
                }
            } catch (IOException e) {
                // Network error: continue only if the network is usable again

                try {

                    if (DownloadTask2.getState(task).get() == 0 && e.getCause() instanceof ErrnoException) {
                        DownloadTask2.getState(task).set(6);
                    } else if (DownloadTask2.getState(task).get() == 0) {
                        boolean isInternetAvailable = false;
                        // Resuming after a network error needs retry policy 1, a resumable
                        // download and an active network with internet capability; otherwise the
                        // task moves to state 1.
                        if (DownloadingService.getDatabase(service).getNetworkRetrySetting() == 1
                                && DownloadingService.getDatabase(service).canRetry(
                                        DownloadTask2.getDownloadId(task))) {
                            NetworkCapabilities nc = DownloadingService.getConnectivityManager(service)
                                    .getNetworkCapabilities(DownloadingService.getConnectivityManager(service)
                                            .getActiveNetwork());

                            isInternetAvailable = nc != null && nc
                                    .hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                        }
                        if (isInternetAvailable) {
                            this.closeQuietly(pfd);
                            this.setPosition(DownloadTask2.getSegmentBytes23(task).get());
                        } else {
                            DownloadTask2.getState(task).set(1);
                        }
                    }

                } catch (Exception e1) {

                }

            } catch (Exception e) {
                // Continue from the last position if possible
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        if (DownloadingService.getDatabase(task.serviceRef).canRetry(
                                DownloadTask2.getDownloadId(task))) {
                            this.closeQuietly(pfd);
                            this.setPosition(DownloadTask2.getSegmentBytes23(task).get());
                        } else {
                            DownloadTask2.getState(task).set(5);
                        }
                    }
                } catch (Exception e1) {
                }
            } finally {
                // Close the file
                try {
                    if (pfd != null)
                        pfd.close();
                } catch (final IOException e) {
                }

                // Close the input stream & disconnect the http connection
                try {
                    if (input != null)
                        input.close();
                } catch (final Exception e) {
                }

                try {
                    if (connection != null)
                        connection.disconnect();
                } catch (final Exception e) {
                }
            }
        } finally {
            // The finally block always interrupts the current thread once the download ends,
            // whatever the outcome.
            if (Thread.currentThread().isAlive())
                Thread.currentThread().interrupt();
        }

    }

    /**
     * Writes the first byteCount bytes of bytes to fd, looping because Os.write may write fewer
     * bytes than asked for.
     */
    public static void writeFully4(FileDescriptor fd, byte[] bytes, int byteCount)
                throws IOException {
            int bytesLength = bytes.length;
            // A negative count or a count larger than the array is rejected before anything is
            // written.
            if (byteCount < 0 || bytesLength < 0 || bytesLength < byteCount) {
                throw new ArrayIndexOutOfBoundsException();
            }
            // A count of zero returns without making a system call.
            if (byteCount == 0) {
                return;
            }

            int offset = 0;
            int bytesLeft = byteCount;
            while (bytesLeft > 0) {
                try {
                    int bytesWritten = Os.write(fd, bytes, offset, bytesLeft);
                    bytesLeft -= bytesWritten;
                    offset += bytesWritten;
                } catch (ErrnoException errnoException) {
                    // ErrnoException is wrapped so callers only need to handle IOException.
                    throw new IOException(errnoException.getMessage(), errnoException);
                }
            }
        }


    // Writes the first length bytes of data, repeating the write until all of them are out.
    public static void writeFully(FileDescriptor fd, byte[] data, int length) throws IOException {
        // A negative length or one past the end of data is rejected before any write. Nothing
        // reaches the descriptor in that case.
        if (length < 0 || data.length < 0 || data.length < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // A zero length returns without a system call, so an empty write never touches fd.
        if (length == 0) {
            return;
        }

        int i = 0;
        while (length > 0) {
            try {
                // Os.write may accept fewer bytes than asked, so the loop resends from offset i
                // the count still outstanding. For example, with length 10 and a first write of 4,
                // the next call starts at offset 4 with 6 bytes left.
                int bytesWritten = Os.write(fd, data, i, length);
                // length always holds the bytes still to go and i the offset of the first unsent
                // byte. Their sum stays equal to the length passed in, so every call keeps i +
                // length within data.length.
                length -= bytesWritten;
                i += bytesWritten;
            } catch (ErrnoException e) {
                // The errno failure is rethrown as IOException, which is the only checked
                // exception callers need to handle. Bytes sent before the failure stay written,
                // and the number already sent is not reported.
                throw new IOException(e.getMessage(), e);
            }
        }
    }
    /**
     * Same contract as writeFully: sends data[0, length) to fd in full or throws IOException.
     */
    public static void writeAllBytes(FileDescriptor fd, byte[] data, int length) throws IOException {
        if (length < 0 || data.length < 0 || data.length < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }

        int i = 0;
        while (length > 0) {
            try {
                int bytesWritten = Os.write(fd, data, i, length);
                length -= bytesWritten;
                i += bytesWritten;
            } catch (ErrnoException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
    /**
     * Sends data[0, length) to fd, looping over partial writes. It throws
     * ArrayIndexOutOfBoundsException when length is negative or exceeds data.length.
     */
    public static void writeBytesFully(FileDescriptor fd, byte[] data, int length) throws IOException {
        if (length < 0 || data.length < 0 || data.length < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }

        int i = 0;
        while (length > 0) {
            try {
                int bytesWritten = Os.write(fd, data, i, length);
                length -= bytesWritten;
                i += bytesWritten;
            } catch (ErrnoException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
    /**
     * Sends the first length bytes of data to fd and returns once all are written. A zero length
     * does nothing.
     */
    public static void writeBuffer(FileDescriptor fd, byte[] data, int length) throws IOException {
        if (length < 0 || data.length < 0 || data.length < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }

        int i = 0;
        while (length > 0) {
            try {
                int bytesWritten = Os.write(fd, data, i, length);
                length -= bytesWritten;
                i += bytesWritten;
            } catch (ErrnoException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
    /**
     * Writes straight to fd with Os.write on each pass and keeps no buffer of its own. It returns
     * only after length bytes are out.
     */
    public static void writeBuffered(FileDescriptor fd, byte[] data, int length) throws IOException {
        if (length < 0 || data.length < 0 || data.length < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }

        int i = 0;
        while (length > 0) {
            try {
                int bytesWritten = Os.write(fd, data, i, length);
                length -= bytesWritten;
                i += bytesWritten;
            } catch (ErrnoException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
    /**
     * Sends data[0, length) to fd in as many write calls as the descriptor needs.
     */
    public static void writeStream(FileDescriptor fd, byte[] data, int length) throws IOException {
        if (length < 0 || data.length < 0 || data.length < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }

        int i = 0;
        while (length > 0) {
            try {
                int bytesWritten = Os.write(fd, data, i, length);
                length -= bytesWritten;
                i += bytesWritten;
            } catch (ErrnoException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
    /**
     * Repeats Os.write until the remaining count reaches zero, advancing the offset by each call's
     * result.
     */
    public static void writeLoop(FileDescriptor fd, byte[] data, int length) throws IOException {
        if (length < 0 || data.length < 0 || data.length < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }

        int i = 0;
        while (length > 0) {
            try {
                int bytesWritten = Os.write(fd, data, i, length);
                length -= bytesWritten;
                i += bytesWritten;
            } catch (ErrnoException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
    /**
     * Sends the first length bytes of data to fd, each pass resuming where the last write stopped.
     */
    public static void writeRemaining(FileDescriptor fd, byte[] data, int length) throws IOException {
        if (length < 0 || data.length < 0 || data.length < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }

        int i = 0;
        while (length > 0) {
            try {
                int bytesWritten = Os.write(fd, data, i, length);
                length -= bytesWritten;
                i += bytesWritten;
            } catch (ErrnoException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
    /**
     * Sends data[0, length) to fd. Each chunk is however many bytes one Os.write call accepts.
     */
    public static void writeChunks(FileDescriptor fd, byte[] data, int length) throws IOException {
        if (length < 0 || data.length < 0 || data.length < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }

        int i = 0;
        while (length > 0) {
            try {
                int bytesWritten = Os.write(fd, data, i, length);
                length -= bytesWritten;
                i += bytesWritten;
            } catch (ErrnoException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
    /**
     * Returns only after all length bytes are written, or throws IOException on the first failed
     * write.
     */
    public static void writeCompletely(FileDescriptor fd, byte[] data, int length) throws IOException {
        if (length < 0 || data.length < 0 || data.length < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }

        int i = 0;
        while (length > 0) {
            try {
                int bytesWritten = Os.write(fd, data, i, length);
                length -= bytesWritten;
                i += bytesWritten;
            } catch (ErrnoException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
    /**
     * Sends data[0, length) to fd. Bytes past length in the array are never read.
     */
    public static void writeEntire(FileDescriptor fd, byte[] data, int length) throws IOException {
        if (length < 0 || data.length < 0 || data.length < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }

        int i = 0;
        while (length > 0) {
            try {
                int bytesWritten = Os.write(fd, data, i, length);
                length -= bytesWritten;
                i += bytesWritten;
            } catch (ErrnoException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
    /**
     * Sends the first length bytes of data to fd with the same bounds check and retry loop as
     * writeFully.
     */
    public static void writeWhole(FileDescriptor fd, byte[] data, int length) throws IOException {
        if (length < 0 || data.length < 0 || data.length < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }

        int i = 0;
        while (length > 0) {
            try {
                int bytesWritten = Os.write(fd, data, i, length);
                length -= bytesWritten;
                i += bytesWritten;
            } catch (ErrnoException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
    /**
     * Sends data[0, length) to fd and throws IOException if a write fails partway.
     */
    public static void writeContents(FileDescriptor fd, byte[] data, int length) throws IOException {
        if (length < 0 || data.length < 0 || data.length < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }

        int i = 0;
        while (length > 0) {
            try {
                int bytesWritten = Os.write(fd, data, i, length);
                length -= bytesWritten;
                i += bytesWritten;
            } catch (ErrnoException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
    /**
     * Sends the span data[0, length) to fd. The span always starts at index 0.
     */
    public static void writeSpan(FileDescriptor fd, byte[] data, int length) throws IOException {
        if (length < 0 || data.length < 0 || data.length < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }

        int i = 0;
        while (length > 0) {
            try {
                int bytesWritten = Os.write(fd, data, i, length);
                length -= bytesWritten;
                i += bytesWritten;
            } catch (ErrnoException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
    /**
     * Sends data[0, length) to fd, and length must lie in 0..data.length.
     */
    public static void writeRange(FileDescriptor fd, byte[] data, int length) throws IOException {
        if (length < 0 || data.length < 0 || data.length < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }

        int i = 0;
        while (length > 0) {
            try {
                int bytesWritten = Os.write(fd, data, i, length);
                length -= bytesWritten;
                i += bytesWritten;
            } catch (ErrnoException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
    /**
     * Sends the leading segment of length bytes to fd, retrying short writes.
     */
    public static void writeSegment(FileDescriptor fd, byte[] data, int length) throws IOException {
        if (length < 0 || data.length < 0 || data.length < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }

        int i = 0;
        while (length > 0) {
            try {
                int bytesWritten = Os.write(fd, data, i, length);
                length -= bytesWritten;
                i += bytesWritten;
            } catch (ErrnoException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
    /**
     * Sends data[0, length) to fd as one logical block, using however many write calls it takes.
     */
    public static void writeBlockFully(FileDescriptor fd, byte[] data, int length) throws IOException {
        if (length < 0 || data.length < 0 || data.length < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }

        int i = 0;
        while (length > 0) {
            try {
                int bytesWritten = Os.write(fd, data, i, length);
                length -= bytesWritten;
                i += bytesWritten;
            } catch (ErrnoException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
    /**
     * Sends the first length bytes of data to fd, returning immediately for zero.
     */
    public static void writeBytesToFd(FileDescriptor fd, byte[] data, int length) throws IOException {
        if (length < 0 || data.length < 0 || data.length < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }

        int i = 0;
        while (length > 0) {
            try {
                int bytesWritten = Os.write(fd, data, i, length);
                length -= bytesWritten;
                i += bytesWritten;
            } catch (ErrnoException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
    /**
     * Sends data[0, length) to the descriptor, looping until nothing remains.
     */
    public static void writeToDescriptor(FileDescriptor fd, byte[] data, int length) throws IOException {
        if (length < 0 || data.length < 0 || data.length < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }

        int i = 0;
        while (length > 0) {
            try {
                int bytesWritten = Os.write(fd, data, i, length);
                length -= bytesWritten;
                i += bytesWritten;
            } catch (ErrnoException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
    /**
     * Sends data[0, length) to fd in full. Failures surface as IOException carrying the errno
     * message.
     */
    public static void writeAllToFd(FileDescriptor fd, byte[] data, int length) throws IOException {
        if (length < 0 || data.length < 0 || data.length < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }

        int i = 0;
        while (length > 0) {
            try {
                int bytesWritten = Os.write(fd, data, i, length);
                length -= bytesWritten;
                i += bytesWritten;
            } catch (ErrnoException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
}
