package app.download;

import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import talnoTro.gdm.activities.DownloadingService;

import model.DownloadRequest;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Per-segment downloader (runs on separate threads).
 */
public final class DownloadWorker implements Runnable
{
    /**
     * Shared download task; the worker reads and updates its state, progress and byte counters.
     */
    public final DownloadTask2 task;
    /**
     * Bytes this worker has written so far; used as the numerator of the task-wide percentage.
     */
    public long bytesDone;
    /**
     * Inclusive byte offsets of this worker's segment; sent as the Range header and used as the
     * file seek position.
     */
    public long rangeStart;
    public long rangeEnd;
    public BufferedInputStream input;
    public HttpURLConnection connection;
    /**
     * Counts non-2xx, non-5xx retries; reset to 0 whenever a 2xx response arrives.
     */
    public int retryCount;

    /**
     * Fetches this worker's segment and writes it at its offset in the target file. Failures are
     * mapped to task states, or the worker resumes from the saved downloaded byte count while the
     * task is still in state 0.
     */
    private void download()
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
            req = DownloadingService.getDatabase(service).getRequest(DownloadTask2.downloadIdOf(task));

            connection = (HttpURLConnection) new URL(req.getUrl()).openConnection();

            // Range mode 1 asks only for this segment; otherwise the whole resource is requested.
            if (req.getRangeMode().intValue() == 1)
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

                        // Computed from this worker's bytes only, e.g. 2500 of a 10000-byte total
                        // gives 25. A total size of 0 makes this division throw, which lands in
                        // the generic handler.
                        percent = (int) ((bytesDone * 100L) / DownloadTask2.totalSizeOf(task));
                        DownloadTask2.progressOf(task).set(percent);
                        DownloadTask2.downloadedBytesOf(task).set(bytesDone);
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
                            if (req.getRangeMode().intValue() != 1)
                            {
                                DownloadTask2.stateOf(task).set(4);
                            }
                            else
                            {
                                closeQuietly(null);
                                setPosition(DownloadTask2.downloadedBytesOf(task).get());
                            }
                        }
                    }
                    else if (DownloadTask2.stateOf(task).get() == 0)
                    {
                        // After five retries, or when range mode is 0, the task is set to state 3.
                        if (retryCount > 4 || req.getRangeMode().intValue() == 0)
                        {
                            DownloadTask2.stateOf(task).set(3);
                        }
                        else
                        {
                            retryCount++;
                            closeQuietly(null);
                            setPosition(DownloadTask2.downloadedBytesOf(task).get());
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
                    if (DownloadingService.getDatabase(task.service).hasDownload(DownloadTask2.downloadIdOf(task)))
                    {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.downloadedBytesOf(task).get());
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
                            && DownloadingService.getDatabase(task.service).hasDownload(DownloadTask2.downloadIdOf(task)))
                    {
                        retryCount++;
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.downloadedBytesOf(task).get());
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
                if (DownloadTask2.stateOf(task).get() == 0)
                {
                    DownloadingService service = task.service;
                    boolean hasNet = false;
                    // Resuming requires auto-retry set to 1, the download still present, and an
                    // active network with internet capability; otherwise the task is set to state
                    // 1.
                    if (DownloadingService.getDatabase(service).getAutoRetrySetting() == 1
                            && DownloadingService.getDatabase(service).hasDownload(DownloadTask2.downloadIdOf(task)))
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
                        setPosition(DownloadTask2.downloadedBytesOf(task).get());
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
                    if (DownloadingService.getDatabase(task.service).hasDownload(DownloadTask2.downloadIdOf(task)))
                    {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.downloadedBytesOf(task).get());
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
    public static void writeFully(final FileDescriptor fd, final byte[] buf, int len) throws IOException {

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
                throw new IOException(e.getMessage(), e.getCause());
            }

        }

    }
}
