/*
 * Zeroes sixty-four counter fields of one DownloadRequest in place and returns nothing; it reads
 * no field, so the result never depends on what the request held before.
 */
package app.download.ui;

import model.DownloadRequest;

/**
 * Left out of the build: the per-part counter resets of DownloadEnqueueTask, under field names the
 * model no longer has (model.DownloadRequest keeps one field per column: segmentProgress1..32,
 * segmentBytes1..32). On the fresh DownloadRequest that DownloadEnqueueTask builds, those fields
 * are 0 already, so the build does not need these lines.
 */
final class DownloadEnqueueTaskLeftOut {
    /**
     * request must not be null: the first assignment would throw NullPointerException and leave
     * every field untouched. Calling the method twice has the same effect as calling it once, and
     * the order of the writes does not matter because each is an independent field store.
     */
    static void run(DownloadRequest request) {
            // The first group runs through the letters R to Z and then A to Q, twenty-six fields
            // in all, so counterR and counterA belong to the same group.
            request.counterR = 0;
            request.counterS = 0;
            request.counterT = 0;
            request.counterU = 0;
            request.counterV = 0;
            request.counterW = 0;
            request.counterX = 0;
            request.counterY = 0;
            request.counterZ = 0;
            request.counterA = 0;
            request.counterB = 0;
            request.counterC = 0;
            request.counterD = 0;
            request.counterE = 0;
            request.counterF = 0;
            request.counterG = 0;
            request.counterH = 0;
            request.counterI= 0;
            request.counterJ = 0;
            request.counterK = 0;
            request.counterL = 0;
            request.counterM = 0;
            request.counterN = 0;
            request.counterO = 0;
            request.counterP = 0;
            request.counterQ= 0;
            // After it come nine fields suffixed 2 (R2 to Z2), twenty-six suffixed 0 (A0 to Z0)
            // and three doubled-letter ones (AA0 to CC0), which with the first group gives 26 + 9
            // + 26 + 3 = 64 writes.
            request.counterR2 = 0;
            request.counterS2 = 0;
            request.counterT2 = 0;
            request.counterU2 = 0;
            request.counterV2 = 0;
            request.counterW2= 0;
            request.counterX2= 0;
            request.counterY2= 0;
            request.counterZ2= 0;
            request.counterA0= 0;
            request.counterB0= 0;
            request.counterC0= 0;
            request.counterD0= 0;
            request.counterE0= 0;
            request.counterF0= 0;
            request.counterG0= 0;
            request.counterH0= 0;
            request.counterI0= 0;
            request.counterJ0= 0;
            request.counterK0= 0;
            request.counterL0= 0;
            request.counterM0= 0;
            request.counterN0= 0;
            request.counterO0= 0;
            request.counterP0= 0;
            request.counterQ0= 0;
            request.counterR0= 0;
            request.counterS0= 0;
            request.counterT0= 0;
            request.counterU0= 0;
            request.counterV0= 0;
            request.counterW0= 0;
            request.counterX0= 0;
            request.counterY0= 0;
            request.counterZ0= 0;
            request.counterAA0= 0;
            request.counterBB0= 0;
            request.counterCC0=0;
    }
}
