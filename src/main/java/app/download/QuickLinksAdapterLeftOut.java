/*
 * Diffs the current id list against arrayList and reports the differences to this adapter. A
 * middle-snake search splits the position ranges with a stack of sub-ranges, collecting the runs
 * of equal ids as diagonals; the diagonals and the two search arrays then build the result. items
 * is replaced by the new list before any update is dispatched. The dispatch walks the diagonals
 * from the end, sending the unmatched old and new positions above each run and the flagged
 * positions within it, then calls a() on the callback once.
 */
package app.download;

// R8-inlined DiffUtil internals (DiffUtil.calculateDiff and DiffResult.dispatchUpdatesTo with an
// AdapterListUpdateCallback, k2.c_2 kind 9), left out of the build: QuickLinksAdapter.loadQuickLinks
// calls DiffUtil.calculateDiff(callback).dispatchUpdatesTo(this) instead. Kept verbatim for reference.
final class QuickLinksAdapterLeftOut {
    void loadQuickLinks() {
        final int oldSize = items != null ? items.size() : 0;
        final int newSize = arrayList.size();

        // Myers diff: collect the diagonals shared by the old and the new list
        final ArrayList diagonals = new ArrayList<>();
        final ArrayList stack = new ArrayList<>();
        // The first range covers old positions 0 to oldSize and new positions 0 to newSize; every
        // later range is cut from it.
        final p0.m_2 start = new p0.m_2();
        start.a = 0;
        start.b = oldSize;
        start.c = 0;
        start.d = newSize;
        stack.add(start);
        // Sized for the widest diagonal index: with oldSize 3 and newSize 4, max is (3 + 4 + 1) /
        // 2 * 2 + 1 = 9 and center is 4, so diagonals -4 to 4 fit. Both arrays are reused for
        // every range.
        final int max = (oldSize + newSize + 1) / 2 * 2 + 1;
        final int[] forward = new int[max];
        final int center = max / 2;
        final int[] backward = new int[max];
        // Ranges that yield no snake are kept here and reused as left sub-ranges, saving
        // allocations.
        final ArrayList rangePool = new ArrayList<>();
        while (!stack.isEmpty()) {
            final p0.m_2 range = (p0.m_2) stack.remove(stack.size() - 1);
            p0.n_2 snake;
            search:
            {
                if (range.b() >= 1 && range.a() >= 1) {
                    final int maxD = (range.a() + range.b() + 1) / 2;
                    forward[1 + center] = range.a;
                    backward[1 + center] = range.b;
                    for (int d = 0; d < maxD; d++) {
                        final ArrayList oldList = (ArrayList) diffCallback.oldItems;
                        final ArrayList newList = (ArrayList) diffCallback.newItems;

                        // forward pass
                        final boolean checkInForward = Math.abs(range.b() - range.a()) % 2 == 1;
                        // The overlap test runs in only one pass per round: the forward pass when
                        // range.b() - range.a() is odd, the backward pass when it is even.
                        final int delta = range.b() - range.a();
                        snake = null;
                        for (int k = -d; k <= d; k += 2) {
                            int startX;
                            int x;
                            // Continues from the neighbouring diagonal that reached further: from
                            // k - 1 x grows by one, from k + 1 x stays; at -d and d only one
                            // neighbour exists.
                            if (k != -d && (k == d || forward[k + 1 + center] <= forward[k - 1 + center])) {
                                startX = forward[k - 1 + center];
                                x = startX + 1;
                            } else {
                                startX = forward[k + 1 + center];
                                x = startX;
                            }
                            // y follows from x and the diagonal: with range.a 0, range.c 0, k 1
                            // and x 3, y is 2.
                            int y = x - range.a + range.c - k;
                            // When x was not advanced the step came from the diagonal above, so it
                            // started one row higher.
                            final int startY = d != 0 && x == startX ? y - 1 : y;
                            // Follows matching ids as far as both bounds allow; equals compares
                            // the Integer values, not their identity.
                            while (x < range.b && y < range.d && ((Integer) newList.get(y)).equals(oldList.get(x))) {
                                x++;
                                y++;
                            }
                            forward[k + center] = x;
                            final int backwardK = delta - k;
                            // The paths meet when the backward search on the paired diagonal delta
                            // - k has already reached x or less; the snake records start, end and
                            // that the forward pass found it.
                            if (checkInForward && backwardK >= -d + 1 && backwardK <= d - 1 && backward[backwardK + center] <= x) {
                                snake = new p0.n_2();
                                snake.a = startX;
                                snake.b = startY;
                                snake.c = x;
                                snake.d = y;
                                snake.e = false;
                                break;
                            }
                        }
                        if (snake != null) {
                            break search;
                        }

                        // backward pass
                        final boolean checkInBackward = (range.b() - range.a()) % 2 == 0;
                        for (int k = -d; k <= d; k += 2) {
                            int startX;
                            int x;
                            if (k != -d && (k == d || backward[k + 1 + center] >= backward[k - 1 + center])) {
                                startX = backward[k - 1 + center];
                                x = startX - 1;
                            } else {
                                startX = backward[k + 1 + center];
                                x = startX;
                            }
                            int y = range.d - (range.b - x - k);
                            final int startY = d != 0 && x == startX ? y + 1 : y;
                            while (x > range.a && y > range.c && ((Integer) newList.get(y - 1)).equals(oldList.get(x - 1))) {
                                x--;
                                y--;
                            }
                            backward[k + center] = x;
                            if (checkInBackward) {
                                final int forwardK = delta - k;
                                // Here the paths meet when the forward search on the paired
                                // diagonal reached x or beyond; e is set true, marking a snake
                                // from the backward pass.
                                if (forwardK >= -d && forwardK <= d && forward[forwardK + center] >= x) {
                                    snake = new p0.n_2();
                                    snake.a = x;
                                    snake.b = y;
                                    snake.c = startX;
                                    snake.d = startY;
                                    snake.e = true;
                                    break;
                                }
                            }
                        }
                        if (snake != null) {
                            break search;
                        }
                    }
                }
                // Reached when a range is empty on one side or no meeting point turns up within
                // maxD rounds.
                snake = null;
            }
            if (snake != null) {
                if (snake.a() > 0) {
                    final int yDiff = snake.d - snake.b;
                    final int xDiff = snake.c - snake.a;
                    final int x = snake.a;
                    final int y = snake.b;
                    // Equal changes in x and y make the whole snake a run of matches of length
                    // xDiff; otherwise its first step is skipped, along y when yDiff is larger and
                    // along x when xDiff is larger, unless the backward pass found it. From (2, 1)
                    // to (4, 4), yDiff 3 exceeds xDiff 2, giving start (2, 2).
                    diagonals.add(yDiff != xDiff
                            ? snake.e ? new p0.j_2(x, y, snake.a())
                            : yDiff > xDiff ? new p0.j_2(x, y + 1, snake.a()) : new p0.j_2(x + 1, y, snake.a())
                            : new p0.j_2(x, y, xDiff));
                }
                p0.m_2 left;
                if (rangePool.isEmpty()) {
                    left = new p0.m_2();
                } else {
                    left = (p0.m_2) rangePool.remove(rangePool.size() - 1);
                }
                // The left part runs from the range's start to the snake's start; the range object
                // itself is reused for the part after the snake's end, which is pushed last and so
                // searched first.
                left.a = range.a;
                left.c = range.c;
                left.b = snake.a;
                left.d = snake.b;
                stack.add(left);
                range.a = snake.c;
                range.c = snake.d;
                stack.add(range);
            } else {
                rangePool.add(range);
            }
        }
        Collections.sort(diagonals, p0.o_2.a);
        final p0.k_2 diffResult = new p0.k_2(diffCallback, diagonals, forward, backward);

        // The adapter's list holds the new ids before dispatch, so it already reports the new list
        // when the updates reach it.
        if (!items.isEmpty()) {
            items.clear();
        }
        items.addAll(arrayList);

        final k2.c_2 co =
                new k2.c_2(
                        this,
                        9);

        final p0.b_2 callback;
        // An object that already has the callback type is used as is; anything else is wrapped.
        if ((Object) co instanceof p0.b_2) {
            callback = (p0.b_2) (Object) co;
        } else {
            callback = new p0.b_2(co);
        }

        final int[] mOldItemStatuses = diffResult.a;
        final int[] mNewItemStatuses = diffResult.b;

        // These are add/remove ops that are converted to moves. We track their positions until
        // their respective update operations are processed.
        final ArrayDeque<p0.l_2> postponedUpdates = new ArrayDeque<>();

        // status bits: 0xc = moved, 4 = moved and changed, 2 = changed, 0xf = flag mask, >> 4 = position
        int currentListSize = diffResult.d;
        int posOld = currentListSize;
        int posNew = diffResult.e;
        // Walking from the last diagonal down, each change lands at or above every position still
        // to be handled, so positions counted from the start stay valid for the rest of the walk.
        for (int i = diagonals.size() - 1; i >= 0; i--) {
            final p0.j_2 diagonal = (p0.j_2) diagonals.get(i);
            final int endX = diagonal.a + diagonal.c;
            final int endY = diagonal.b + diagonal.c;
            {
                // dispatch removals and additions until we reach to that diagonal
                // first remove then add so that it can go into its place and we don't need
                // to offset values
                while (posOld > endX) {
                    posOld--;
                    // this is a removal. Check remaining snakes to see if this is a move
                    int status = mOldItemStatuses[posOld];
                    // An old item flagged as kept in the new list is paired with its new
                    // counterpart: if that one was postponed already, both are sent now; otherwise
                    // this one is postponed.
                    if ((status & 0xc) != 0) {
                        final int newPos = status >> 4;
                        final p0.l_2 update =
                                p0.k_2.a(postponedUpdates, newPos, false);
                        if (update != null) {
                            // Postponed positions are kept counted from the end, which changes
                            // lower in the list do not shift: with currentListSize 5 and update.b
                            // 1, the position is 5 - 1 - 1 = 3.
                            final int updatedNewPos = currentListSize - update.b - 1;
                            callback.f(posOld, updatedNewPos);
                            if ((status & 4) != 0) {
                                callback.l(updatedNewPos, 1);
                            }
                        } else {
                            // re-insert it, move it to the end
                            postponedUpdates.add(
                                    new p0.l_2(
                                            posOld,
                                            (currentListSize - posOld - 1),
                                            true));
                        }
                    } else {
                        // With no counterpart the item is sent at posOld with count 1, and the
                        // tracked size drops by one.
                        callback.e(posOld, 1);
                        // removal count is 1 since we've manually calculated whether this
                        // should be moved or not already
                        currentListSize -= 1;
                    }
                }
                while (posNew > endY) {
                    posNew--;
                    int status = mNewItemStatuses[posNew];
                    if ((status & 0xc) != 0) {
                        final int oldPos = status >> 4;
                        final p0.l_2 update =
                                p0.k_2.a(postponedUpdates, oldPos, true);
                        if (update == null) {
                            postponedUpdates.add(
                                    new p0.l_2(
                                            posNew,
                                            (currentListSize - posOld),
                                            false));
                        } else {
                            // this is an addition that was postponed. Now dispatch it.
                            final int updatedOldPos = currentListSize - update.b - 1;
                            callback.f(updatedOldPos, posOld);

                            if ((status & 4) != 0) {
                                callback.l(posOld, 1);
                            }
                        }
                    } else {
                        // Sent at posOld, the boundary reached in the old list, and the tracked
                        // size grows by one.
                        callback.m(posOld, 1);
                        currentListSize += 1;
                    }
                }
            }

            // Jumps to the start of the diagonal; everything between it and endX and endY was
            // handled above.
            posOld = diagonal.a;
            posNew = diagonal.b;

            // now we are back at the snake
            final int snakeSize = diagonal.c;
            int pos = posOld;
            for (int i2 = 0; i2 < snakeSize; i2++) {
                // Along the shared run, positions whose flag nibble is exactly 2 are sent with
                // count 1 at their old position.
                if ((mOldItemStatuses[pos] & 0xf) == 2) {
                    callback.l(pos, 1);
                }
                pos += 1;
            }
        }

        // flush the batched updates
        callback.a();
    }
}
