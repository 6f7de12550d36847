package app.download;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import diff.QuickLinksDiffCallback;

import icons.LetterIconDrawable;

import resources.ResourceUtils;

import talnoTro.gdm.activities.MainActivity;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;

public final class QuickLinksAdapter extends p0.K_2 {

    public final DownloadStore database;
    public final Context context;
    public final MainActivity activity;
    public final ReaderController clickListener;
    public final BrowserTab longClickListener;
    public final ArrayList items;
    public final String noFilePath;
    public final LayoutInflater inflater;

    public QuickLinksAdapter(final DownloadStore recyclerItem, final Context context, final ReaderController clickListener, final BrowserTab longClickListener, final MainActivity _activity, final LayoutInflater inflater) {

        this.database = recyclerItem;
        this.context = context;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.activity = _activity;
        this.inflater = inflater;
        items = new ArrayList<>();
        // A favicon path equal to this marker means no icon was saved, so the letter icon is used
        // even if the file exists.
        noFilePath = context.getFilesDir().getAbsolutePath() + File.separator + "favicon" + File.separator + "no_file_ABC_XYZ";
    }

    @Override
    public int a() {

        return items.size();
    }

    @Override
    public void h(final p0.l0_2 holder, final int position) {

        DownloadItemViewHolder downloadItemViewHolder = (DownloadItemViewHolder) holder;

        // Only ids are stored; each bind reads the full record from the database.
        final int id = (Integer) items.get(position);
        e1.n_2 recyclerItems = database.getQuickLinkById(id);
        // Clears both image and background first, since recycled views keep the last row's icon.
        downloadItemViewHolder.iconView.setBackground(null);
        downloadItemViewHolder.iconView.setImageBitmap(null);

        if ((((String) recyclerItems.m) != null) && ((String) recyclerItems.m).equals("R.drawable")) {
            // convert name to resource id
            try {
                final int resId = ResourceUtils.getIdentifier(context, ((String) recyclerItems.n).toLowerCase(), "drawable", context.getPackageName());
                if (resId != 0) {
                    downloadItemViewHolder.iconView.setBackgroundResource(resId);
                } else {
                    throw new Exception();
                }
            } catch (Exception ex) {
                // Letter icon uses the first character of the title; a title of "No title" gets
                // the fixed drawable instead.
                if (!((String) recyclerItems.n).equals("No title")) {
                    downloadItemViewHolder.iconView.setBackground(new LetterIconDrawable(context, ((String) recyclerItems.n).substring(0, 1)));
                } else {
                    downloadItemViewHolder.iconView.setBackgroundResource(2131165377);
                }
            }
        } else {
            // try the saved favicon file, else a letter icon
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 halves bitmap memory compared with ARGB_8888; favicons need no alpha.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                if ((new File(((String) recyclerItems.m)).exists()) && !((String) recyclerItems.m).equals(noFilePath)) {
                    downloadItemViewHolder.iconView.setImageBitmap(BitmapFactory.decodeFile(((String) recyclerItems.m), options));
                } else {
                    if (!((String) recyclerItems.n).equals("No title")) {
                        downloadItemViewHolder.iconView.setBackground(new LetterIconDrawable(context, ((String) recyclerItems.n).substring(0, 1)));
                    } else {
                        downloadItemViewHolder.iconView.setBackgroundResource(2131165377);
                    }
                }
            } catch (Exception ex) {
                if (!((String) recyclerItems.n).equals("No title")) {
                    downloadItemViewHolder.iconView.setBackground(new LetterIconDrawable(context, ((String) recyclerItems.n).substring(0, 1)));
                } else {
                    downloadItemViewHolder.iconView.setBackgroundResource(2131165377);
                }
            }
        }

        downloadItemViewHolder.titleView.setText(((String) recyclerItems.n));
    }

    @Override
    public p0.l0_2 i(final ViewGroup parent, final int viewType) {

        final View view = inflater.inflate(2131427517, parent, false);
        return new DownloadItemViewHolder(this, view);
    }

    public void loadQuickLinks() {

        // quick link ids in their visible order
        final ArrayList arrayList = new ArrayList<>();
        // Ordered by qLVisiblePosition so list position matches the user's arrangement.
        final Cursor cursor = DownloadStore.db.query("quickLinksTBL", new String[]{"qLId"}, null, null, null, null, "qLVisiblePosition ASC", null);
        while (cursor.moveToNext()) {
            arrayList.add(cursor.getInt(cursor.getColumnIndexOrThrow("qLId")));
        }
        cursor.close();

        final QuickLinksDiffCallback diffCallback = new QuickLinksDiffCallback(arrayList, items);
        final int oldSize = items != null ? items.size() : 0;
        final int newSize = arrayList.size();

        // Myers diff: collect the diagonals shared by the old and the new list
        final ArrayList diagonals = new ArrayList<>();
        final ArrayList stack = new ArrayList<>();
        final p0.m_2 start = new p0.m_2();
        start.a = 0;
        start.b = oldSize;
        start.c = 0;
        start.d = newSize;
        stack.add(start);
        // Both arrays are indexed by diagonal k plus center, with k ranging over -(D) to D where D
        // is half the combined length rounded up; rounding to an odd size keeps center valid, e.g.
        // sizes 3 and 4 give max 9 and center 4.
        final int max = (oldSize + newSize + 1) / 2 * 2 + 1;
        final int[] forward = new int[max];
        final int center = max / 2;
        final int[] backward = new int[max];
        final ArrayList rangePool = new ArrayList<>();
        while (!stack.isEmpty()) {
            final p0.m_2 range = (p0.m_2) stack.remove(stack.size() - 1);
            p0.n_2 snake;
            search:
            {
                if (range.b() >= 1 && range.a() >= 1) {
                    // The number of edit rounds never exceeds half the combined range length,
                    // rounded up.
                    final int maxD = (range.a() + range.b() + 1) / 2;
                    forward[1 + center] = range.a;
                    backward[1 + center] = range.b;
                    for (int d = 0; d < maxD; d++) {
                        final ArrayList oldList = (ArrayList) diffCallback.oldItems;
                        final ArrayList newList = (ArrayList) diffCallback.newItems;

                        // forward pass
                        final boolean checkInForward = Math.abs(range.b() - range.a()) % 2 == 1;
                        final int delta = range.b() - range.a();
                        snake = null;
                        for (int k = -d; k <= d; k += 2) {
                            int startX;
                            int x;
                            // Step down from diagonal k-1 (x grows) unless k is the lowest
                            // diagonal or k+1 already reached at least as far; this keeps the
                            // furthest-reaching path on each diagonal.
                            if (k != -d && (k == d || forward[k + 1 + center] <= forward[k - 1 + center])) {
                                startX = forward[k - 1 + center];
                                x = startX + 1;
                            } else {
                                startX = forward[k + 1 + center];
                                x = startX;
                            }
                            int y = x - range.a + range.c - k;
                            // When the step came from k+1 the move was vertical, so the snake
                            // starts one row above; at d 0 there is no prior step.
                            final int startY = d != 0 && x == startX ? y - 1 : y;
                            while (x < range.b && y < range.d && ((Integer) newList.get(y)).equals(oldList.get(x))) {
                                x++;
                                y++;
                            }
                            forward[k + center] = x;
                            final int backwardK = delta - k;
                            // An overlap with the reverse search is only possible on odd delta in
                            // the forward pass, and only on diagonals the reverse pass has already
                            // explored.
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
                            // Compares the elements just before x and y, because the reverse pass
                            // walks toward the range start.
                            while (x > range.a && y > range.c && ((Integer) newList.get(y - 1)).equals(oldList.get(x - 1))) {
                                x--;
                                y--;
                            }
                            backward[k + center] = x;
                            if (checkInBackward) {
                                final int forwardK = delta - k;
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
                snake = null;
            }
            if (snake != null) {
                // A snake starting at x 0 is not recorded as a diagonal here; its neighbours are
                // still split and pushed.
                if (snake.a() > 0) {
                    final int yDiff = snake.d - snake.b;
                    final int xDiff = snake.c - snake.a;
                    final int x = snake.a;
                    final int y = snake.b;
                    // When the step length differs from the run length the first cell is the
                    // insertion or deletion, so the diagonal is shifted past it by one in the
                    // direction of the longer side.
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
                // The part before the snake goes back on the stack and the current range is reused
                // for the part after it, so both halves are searched next.
                left.a = range.a;
                left.c = range.c;
                left.b = snake.a;
                left.d = snake.b;
                stack.add(left);
                range.a = snake.c;
                range.c = snake.d;
                stack.add(range);
            } else {
                // A range with no snake has nothing shared, so its object is kept for reuse
                // instead of allocating a new one.
                rangePool.add(range);
            }
        }
        // Diagonals are emitted in search order and must be sorted before the update dispatch
        // walks them from the end.
        Collections.sort(diagonals, p0.o_2.a);
        final p0.k_2 diffResult = new p0.k_2(diffCallback, diagonals, forward, backward);

        // The adapter list must hold the new ids before callbacks fire, since bind reads items by
        // position.
        if (!items.isEmpty()) {
            items.clear();
        }
        items.addAll(arrayList);

        final k2.c_2 co =
                new k2.c_2(
                        this,
                        9);

        final p0.b_2 callback;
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
        // Walking from the end keeps earlier positions stable, so each removal or insertion needs
        // no offset for what is still to come.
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
                    if ((status & 0xc) != 0) {
                        final int newPos = status >> 4;
                        final p0.l_2 update =
                                p0.k_2.a(postponedUpdates, newPos, false);
                        if (update != null) {
                            // Postponed entries store distance from the end of the list;
                            // converting back with the current size gives the live position.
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
                        // A plain insertion lands at posOld, the point where the old list has been
                        // processed up to.
                        callback.m(posOld, 1);
                        currentListSize += 1;
                    }
                }
            }

            posOld = diagonal.a;
            posNew = diagonal.b;

            // now we are back at the snake
            final int snakeSize = diagonal.c;
            int pos = posOld;
            for (int i2 = 0; i2 < snakeSize; i2++) {
                // Only items flagged as changed without a move get a change event inside a
                // matching run.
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
