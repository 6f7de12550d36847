/*
 * Resets a download request's per-segment progress in place, before the request starts over, so no
 * earlier run's values carry into the new one. The class holds only the static clear method; it
 * keeps no state of its own, and nothing is returned or copied.
 */
package app.download;

import model.DownloadRequest;

/** Puts a request's 32 segment percentages and byte counts back to zero before it starts over. */
public final class SegmentReset {

    /**
     * Private so the class is used only through its static method and is never instantiated.
     */
    private SegmentReset() {
    }

    /**
     * Writes straight into the given request's fields, so every holder of that object sees the
     * zeros at once. A null request throws NullPointerException at the first assignment, before
     * any field changes.
     */
    public static void clear(DownloadRequest request) {
        // Segments 1 through 32 each have their own percentage field, set one by one from 1 to 32.
        request.segmentProgress1 = 0;
        request.segmentProgress2 = 0;
        request.segmentProgress3 = 0;
        request.segmentProgress4 = 0;
        request.segmentProgress5 = 0;
        request.segmentProgress6 = 0;
        request.segmentProgress7 = 0;
        request.segmentProgress8 = 0;
        request.segmentProgress9 = 0;
        request.segmentProgress10 = 0;
        request.segmentProgress11 = 0;
        request.segmentProgress12 = 0;
        request.segmentProgress13 = 0;
        request.segmentProgress14 = 0;
        request.segmentProgress15 = 0;
        request.segmentProgress16 = 0;
        request.segmentProgress17 = 0;
        request.segmentProgress18 = 0;
        request.segmentProgress19 = 0;
        request.segmentProgress20 = 0;
        request.segmentProgress21 = 0;
        request.segmentProgress22 = 0;
        request.segmentProgress23 = 0;
        request.segmentProgress24 = 0;
        request.segmentProgress25 = 0;
        request.segmentProgress26 = 0;
        request.segmentProgress27 = 0;
        request.segmentProgress28 = 0;
        request.segmentProgress29 = 0;
        request.segmentProgress30 = 0;
        request.segmentProgress31 = 0;
        request.segmentProgress32 = 0;
        // The byte counts follow, again 1 through 32, written as the long literal 0L; after both
        // runs all 64 fields read zero.
        request.segmentBytes1 = 0L;
        request.segmentBytes2 = 0L;
        request.segmentBytes3 = 0L;
        request.segmentBytes4 = 0L;
        request.segmentBytes5 = 0L;
        request.segmentBytes6 = 0L;
        request.segmentBytes7 = 0L;
        request.segmentBytes8 = 0L;
        request.segmentBytes9 = 0L;
        request.segmentBytes10 = 0L;
        request.segmentBytes11 = 0L;
        request.segmentBytes12 = 0L;
        request.segmentBytes13 = 0L;
        request.segmentBytes14 = 0L;
        request.segmentBytes15 = 0L;
        request.segmentBytes16 = 0L;
        request.segmentBytes17 = 0L;
        request.segmentBytes18 = 0L;
        request.segmentBytes19 = 0L;
        request.segmentBytes20 = 0L;
        request.segmentBytes21 = 0L;
        request.segmentBytes22 = 0L;
        request.segmentBytes23 = 0L;
        request.segmentBytes24 = 0L;
        request.segmentBytes25 = 0L;
        request.segmentBytes26 = 0L;
        request.segmentBytes27 = 0L;
        request.segmentBytes28 = 0L;
        request.segmentBytes29 = 0L;
        request.segmentBytes30 = 0L;
        request.segmentBytes31 = 0L;
        request.segmentBytes32 = 0L;
    }
}
