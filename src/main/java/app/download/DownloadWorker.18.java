package app.download;

import android.net.NetworkCapabilities;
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

import model.DownloadRequest;

/**
 * Downloads one byte range of a task into the shared output file; fields are public and carry
 * progress and retry state across calls to setPosition.
 */
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public int retryCount;
    public long bytesDone;
    public long rangeStart;
    public long rangeEnd;

    private final void download() {
        ParcelFileDescriptor pfd = null;
        FileDescriptor fileDescriptor = null;

        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            DownloadingService service = task.service;
            int downloadId = task.getDownloadId();
            DownloadingService.broadcastDownloadId(service, downloadId);

            DownloadRequest request = DownloadingService.getDatabase(service).findRequest(task.getDownloadId());
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();

            if (request.getSupportsRange() == 1) {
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
                            if (request.getSupportsRange() != 1) {
                                task.getState().set(4);
                            } else {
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
                            if (retryCount > 4 || request.getSupportsRange() == 0) {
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
                    boolean resumable = DownloadingService.getDatabase(service).isResumable(id);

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
                        boolean isResumable = database.isResumable(downloadId);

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
                    if (DownloadingService.getDatabase(service).getNetworkType() == 1) {
                        int downloadId = task.getDownloadId();
                        DownloadStore database = DownloadingService.getDatabase(service);
                        boolean resumable = database.isResumable(downloadId);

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
                    boolean resumable = DownloadingService.getDatabase(service).isResumable(id);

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
}
