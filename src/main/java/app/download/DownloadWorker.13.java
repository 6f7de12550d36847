package app.download;

import android.net.ConnectivityManager;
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
 * Получает ответ и проверяет, что он находится в допустимом диапазоне
 * Выводит содержимое в файл
 */
public final class DownloadWorker implements Runnable {

    /**
     * Per-segment worker: fetches one byte range of a download and writes it into the shared
     * output file at that range's offset.
     */
    public final DownloadTask2 task;

    public HttpURLConnection connection;
    public BufferedInputStream input;
    public long bytesDone;

    public long rangeStart;
    public long rangeEnd;
    public int retryCount;

    private final void download7() {

        DownloadingService serviceCopy = task.serviceRef;

        ParcelFileDescriptor pfd = null;

        final DownloadRequest request;
        try {

            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            DownloadingService.broadcastDownloadId(serviceCopy, DownloadTask2.getDownloadId(task));

            request = DownloadingService.getDatabase(serviceCopy).getRequest(DownloadTask2.getDownloadId(task));
            URL url = new URL(request.getUrl());
            connection = (HttpURLConnection) url.openConnection();

            // The Range header is sent only when the server advertises resume support; otherwise
            // the whole body is requested.
            if (request.getResumeSupport() == 1) {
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
                            if (request.getResumeSupport() == 1) {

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
                            if (retryCount > 4 || request.getResumeSupport() == 0)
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
                    if (DownloadingService.getDatabase(serviceCopy).canResume(DownloadTask2.getDownloadId(task))) {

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
                    if (retryCount > 4 || !DownloadingService.getDatabase(serviceCopy).canResume(DownloadTask2.getDownloadId(task)))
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
                    if (DownloadingService.getDatabase(serviceCopy).getNetworkMode() == 1) {

                        if (!DownloadingService.getDatabase(serviceCopy).canResume(DownloadTask2.getDownloadId(task))) {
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

                    if (DownloadingService.getDatabase(serviceCopy).canResume(DownloadTask2.getDownloadId(task))) {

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
                // and the original cause.
                throw new IOException(e.getMessage(), e.getCause());
            }
        }
    }

}
