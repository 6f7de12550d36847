/*
 * Sets sixty-four fields of one DownloadRequest to zero in place: a state and a byte count for
 * each part numbered 1 to 32.
 */
package app.download.ui;

import model.DownloadRequest;

/**
 * Left out of the build: the part resets of DownloadStarter, under field names the model no longer
 * has (model.DownloadRequest keeps one field per column: segmentProgress1..32, segmentBytes1..32).
 * On the fresh DownloadRequest that DownloadStarter builds, those fields are 0 already.
 */
final class DownloadStarterLeftOut {
    /**
     * downloadRequest must not be null, or the first write throws NullPointerException before any
     * field changes. Nothing is read or returned, so the outcome is the same whatever the request
     * held, and a second call changes nothing further.
     */
    static void run(DownloadRequest downloadRequest) {
            // partStateN and partBytesN with the same N go together, so part 5 is reset by
            // partState5 here and partBytes5 below; all states are written before any byte count,
            // which is harmless because each write touches one field only.
            downloadRequest.partState1 = 0;
            downloadRequest.partState2 = 0;
            downloadRequest.partState3 = 0;
            downloadRequest.partState4 = 0;
            downloadRequest.partState5 = 0;
            downloadRequest.partState6 = 0;
            downloadRequest.partState7 = 0;
            downloadRequest.partState8 = 0;
            downloadRequest.partState9 = 0;
            downloadRequest.partState10 = 0;
            downloadRequest.partState11 = 0;
            downloadRequest.partState12 = 0;
            downloadRequest.partState13 = 0;
            downloadRequest.partState14 = 0;
            downloadRequest.partState15 = 0;
            downloadRequest.partState16 = 0;
            downloadRequest.partState17 = 0;
            downloadRequest.partState18 = 0;
            downloadRequest.partState19 = 0;
            downloadRequest.partState20 = 0;
            downloadRequest.partState21 = 0;
            downloadRequest.partState22 = 0;
            downloadRequest.partState23 = 0;
            downloadRequest.partState24 = 0;
            downloadRequest.partState25 = 0;
            downloadRequest.partState26 = 0;
            downloadRequest.partState27 = 0;
            downloadRequest.partState28 = 0;
            downloadRequest.partState29 = 0;
            downloadRequest.partState30 = 0;
            downloadRequest.partState31 = 0;
            // Numbering starts at 1, so partState32 is the thirty-second and last state field.
            downloadRequest.partState32 = 0;
            // Byte counts follow, again numbered 1 to 32, so after the method every part reads
            // zero bytes: 32 states plus 32 counts gives the 64 writes.
            downloadRequest.partBytes1 = 0;
            downloadRequest.partBytes2 = 0;
            downloadRequest.partBytes3 = 0;
            downloadRequest.partBytes4 = 0;
            downloadRequest.partBytes5 = 0;
            downloadRequest.partBytes6 = 0;
            downloadRequest.partBytes7 = 0;
            downloadRequest.partBytes8 = 0;
            downloadRequest.partBytes9 = 0;
            downloadRequest.partBytes10 = 0;
            downloadRequest.partBytes11 = 0;
            downloadRequest.partBytes12 = 0;
            downloadRequest.partBytes13 = 0;
            downloadRequest.partBytes14 = 0;
            downloadRequest.partBytes15 = 0;
            downloadRequest.partBytes16 = 0;
            downloadRequest.partBytes17 = 0;
            downloadRequest.partBytes18 = 0;
            downloadRequest.partBytes19 = 0;
            downloadRequest.partBytes20 = 0;
            downloadRequest.partBytes21 = 0;
            downloadRequest.partBytes22 = 0;
            downloadRequest.partBytes23 = 0;
            downloadRequest.partBytes24 = 0;
            downloadRequest.partBytes25 = 0;
            downloadRequest.partBytes26 = 0;
            downloadRequest.partBytes27 = 0;
            downloadRequest.partBytes28 = 0;
            downloadRequest.partBytes29 = 0;
            downloadRequest.partBytes30 = 0;
            downloadRequest.partBytes31 = 0;
            downloadRequest.partBytes32 = 0;
    }
}
