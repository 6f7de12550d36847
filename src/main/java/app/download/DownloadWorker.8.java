package app.download;
import android.system.ErrnoException;
import android.system.Os;
import java.io.FileDescriptor;
import java.io.IOException;

/**
 * A runnable whose static helpers each push the first length bytes of an array to a file
 * descriptor. All of them share one contract: bounds checked up front, partial writes retried, and
 * errno errors surfaced as IOException.
 */
public final class DownloadWorker implements Runnable {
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
                throw new IOException(e.getMessage(), e.getCause());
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
                throw new IOException(e.getMessage(), e.getCause());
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
                throw new IOException(e.getMessage(), e.getCause());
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
                throw new IOException(e.getMessage(), e.getCause());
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
                throw new IOException(e.getMessage(), e.getCause());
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
                throw new IOException(e.getMessage(), e.getCause());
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
                throw new IOException(e.getMessage(), e.getCause());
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
                throw new IOException(e.getMessage(), e.getCause());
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
                throw new IOException(e.getMessage(), e.getCause());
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
                throw new IOException(e.getMessage(), e.getCause());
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
                throw new IOException(e.getMessage(), e.getCause());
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
                throw new IOException(e.getMessage(), e.getCause());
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
                throw new IOException(e.getMessage(), e.getCause());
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
                throw new IOException(e.getMessage(), e.getCause());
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
                throw new IOException(e.getMessage(), e.getCause());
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
                throw new IOException(e.getMessage(), e.getCause());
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
                throw new IOException(e.getMessage(), e.getCause());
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
                throw new IOException(e.getMessage(), e.getCause());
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
                throw new IOException(e.getMessage(), e.getCause());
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
                throw new IOException(e.getMessage(), e.getCause());
            }
        }
    }
}
