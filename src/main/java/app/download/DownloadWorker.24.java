package app.download;

import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import talnoTro.gdm.activities.DownloadingService;

import z3.DownloadRequest;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public final class DownloadWorker implements Runnable {
    private static final int BUFFER_SIZE = 32 * 1024;
    private static final int MAX_RETRY_COUNT = 4;
    private static final int READ_TIMEOUT_MS = 10_000;
    private static final int CONNECT_TIMEOUT_MS = 10_000;
    public final DownloadTask task;
    public BufferedInputStream input;
    public HttpURLConnection connection;
    public long rangeStart;
    public long rangeEnd;
    public int retryCount;
    public long bytesDone;

    /**
     * Downloads one byte range of the task into the target file and maps each failure to either a
     * retry or a terminal task state.
     */
    private final void downloadSegment() {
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
            if (requestData.getResumeMode() == 1) {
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
                        DownloadTask.getSegmentProgress(this.task).set(currentProgress);
                        DownloadTask.getSegmentBytes(this.task).set(bytesDone);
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
                            if (requestData.getResumeMode() != 1) {
                                DownloadTask.getState(this.task).set(4);
                            } else {
                                closeQuietly(null);
                                // Restarts from the bytes already written for this segment, so a
                                // retry continues rather than fetching the segment again.
                                this.setPosition(DownloadTask.getSegmentBytes(this.task).get());
                            }
                        }
                    } else if (DownloadTask.getState(this.task).get() == 0) {  // Any other status
                        // Without resume mode a restart cannot ask for the remaining range, so the
                        // download fails with state 3 instead of retrying.
                        if (this.retryCount > MAX_RETRY_COUNT || requestData.getResumeMode() == 0) {
                            DownloadTask.getState(this.task).set(3);
                        } else {
                            this.retryCount++;
                            closeQuietly(null);
                            this.setPosition(DownloadTask.getSegmentBytes(this.task).get());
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
                        this.setPosition(DownloadTask.getSegmentBytes(this.task).get());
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
                        this.setPosition(DownloadTask.getSegmentBytes(this.task).get());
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
                if (DownloadTask.getState(this.task).get() == 0) {
                    DownloadingService service = this.task.serviceRef;
                    boolean retried = false;
                    // A retry after an I/O error needs auto retry on, permission to retry from the
                    // database and an active network with internet; otherwise state 1 is set.
                    if (DownloadingService.getDatabase(service).getAutoRetryMode() == 1
                            && DownloadingService.getDatabase(service).canRetry(DownloadTask.getDownloadId(this.task))) {
                        NetworkCapabilities networkCapabilities = DownloadingService.getConnectivityManager(service)
                                .getNetworkCapabilities(DownloadingService.getConnectivityManager(service).getActiveNetwork());
                        boolean hasInternet = networkCapabilities != null
                                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                        if (hasInternet) {
                            closeQuietly(fileDescriptorObj);
                            setPosition(DownloadTask.getSegmentBytes(this.task).get());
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
                        this.setPosition(DownloadTask.getSegmentBytes(this.task).get());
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

}
