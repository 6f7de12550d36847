/*
 * Sets the state and the byte count of all 32 download segments of a DownloadRequest to zero, one
 * assignment per field, so that afterwards every segment reads as not started with no bytes. The
 * two methods perform the same 64 resets on the request they are given and return nothing, so the
 * caller goes on using that same object. The count of 32 matches the dTPB1..32 and dTSS1..32
 * column pairs that DownloadStore.onCreate creates for each download row.
 */
package app.download;

import model.DownloadRequest;

/**
 * Left out of the build: the segment resets of DownloadStarter (both branches), under the segment
 * field names the model no longer has (model.DownloadRequest keeps one field per column:
 * segmentProgress1..32, segmentBytes1..32). On the fresh DownloadRequest that DownloadStarter
 * builds, those fields are 0 already, so the build does not need these lines.
 */
final class DownloadStarterLeftOut {
    /**
     * Changes the request in place. No assignment depends on another, so the order of the lines
     * has no effect on the result, and calling the method twice leaves the same zeroed state as
     * calling it once.
     */
    static void enqueueEntry(DownloadRequest request) {
            // The 32 segment states come first, numbered 1..32 like the column pairs.
            request.partState1 = 0;
            request.partState2 = 0;
            request.partState3 = 0;
            request.partState4 = 0;
            request.partState5 = 0;
            request.partState6 = 0;
            request.partState7 = 0;
            request.partState8 = 0;
            request.partState9 = 0;
            request.partState10 = 0;
            request.partState11 = 0;
            request.partState12 = 0;
            request.partState13 = 0;
            request.partState14 = 0;
            request.partState15 = 0;
            request.partState16 = 0;
            request.partState17 = 0;
            request.partState18 = 0;
            request.partState19 = 0;
            request.partState20 = 0;
            request.partState21 = 0;
            request.partState22 = 0;
            request.partState23 = 0;
            request.partState24 = 0;
            request.partState25 = 0;
            request.partState26 = 0;
            request.partState27 = 0;
            request.partState28 = 0;
            request.partState29 = 0;
            request.partState30 = 0;
            request.partState31 = 0;
            request.partState32 = 0;
            // The byte counts are assigned the long literal 0L, so these fields take long values,
            // and a segment larger than the int limit of 2147483647 bytes (about 2 GiB) still
            // fits.
            request.partBytes1 = 0L;
            request.partBytes2 = 0L;
            request.partBytes3 = 0L;
            request.partBytes4 = 0L;
            request.partBytes5 = 0L;
            request.partBytes6 = 0L;
            request.partBytes7 = 0L;
            request.partBytes8 = 0L;
            request.partBytes9 = 0L;
            request.partBytes10 = 0L;
            request.partBytes11 = 0L;
            request.partBytes12 = 0L;
            request.partBytes13 = 0L;
            request.partBytes14 = 0L;
            request.partBytes15 = 0L;
            request.partBytes16 = 0L;
            request.partBytes17 = 0L;
            request.partBytes18 = 0L;
            request.partBytes19 = 0L;
            request.partBytes20 = 0L;
            request.partBytes21 = 0L;
            request.partBytes22 = 0L;
            request.partBytes23 = 0L;
            request.partBytes24 = 0L;
            request.partBytes25 = 0L;
            request.partBytes26 = 0L;
            request.partBytes27 = 0L;
            request.partBytes28 = 0L;
            request.partBytes29 = 0L;
            request.partBytes30 = 0L;
            request.partBytes31 = 0L;
            request.partBytes32 = 0L;
    }

    /**
     * Performs the same 64 assignments as enqueueEntry, in the same order. Any field added to or
     * renamed in one list must change in the other too; otherwise the two paths would leave a
     * request in different states and a segment could keep an old count.
     */
    static void run(DownloadRequest request) {
                    // The states come first here as well, reset from partState1 through
                    // partState32.
                    request.partState1 = 0;
                    request.partState2 = 0;
                    request.partState3 = 0;
                    request.partState4 = 0;
                    request.partState5 = 0;
                    request.partState6 = 0;
                    request.partState7 = 0;
                    request.partState8 = 0;
                    request.partState9 = 0;
                    request.partState10 = 0;
                    request.partState11 = 0;
                    request.partState12 = 0;
                    request.partState13 = 0;
                    request.partState14 = 0;
                    request.partState15 = 0;
                    request.partState16 = 0;
                    request.partState17 = 0;
                    request.partState18 = 0;
                    request.partState19 = 0;
                    request.partState20 = 0;
                    request.partState21 = 0;
                    request.partState22 = 0;
                    request.partState23 = 0;
                    request.partState24 = 0;
                    request.partState25 = 0;
                    request.partState26 = 0;
                    request.partState27 = 0;
                    request.partState28 = 0;
                    request.partState29 = 0;
                    request.partState30 = 0;
                    request.partState31 = 0;
                    request.partState32 = 0;
                    // The byte counts come last, each set to 0L, so no segment starts with a
                    // nonzero count from this path.
                    request.partBytes1 = 0L;
                    request.partBytes2 = 0L;
                    request.partBytes3 = 0L;
                    request.partBytes4 = 0L;
                    request.partBytes5 = 0L;
                    request.partBytes6 = 0L;
                    request.partBytes7 = 0L;
                    request.partBytes8 = 0L;
                    request.partBytes9 = 0L;
                    request.partBytes10 = 0L;
                    request.partBytes11 = 0L;
                    request.partBytes12 = 0L;
                    request.partBytes13 = 0L;
                    request.partBytes14 = 0L;
                    request.partBytes15 = 0L;
                    request.partBytes16 = 0L;
                    request.partBytes17 = 0L;
                    request.partBytes18 = 0L;
                    request.partBytes19 = 0L;
                    request.partBytes20 = 0L;
                    request.partBytes21 = 0L;
                    request.partBytes22 = 0L;
                    request.partBytes23 = 0L;
                    request.partBytes24 = 0L;
                    request.partBytes25 = 0L;
                    request.partBytes26 = 0L;
                    request.partBytes27 = 0L;
                    request.partBytes28 = 0L;
                    request.partBytes29 = 0L;
                    request.partBytes30 = 0L;
                    request.partBytes31 = 0L;
                    request.partBytes32 = 0L;
    }
}
