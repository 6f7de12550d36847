/*
 * Binds quick-link rows in a RecyclerView from their ids. loadQuickLinks reads every id from
 * quickLinksTBL in visible-position order, diffs it against the current list with
 * QuickLinksDiffCallback and dispatches the changes. Each bind fetches the row by id from
 * DownloadStore and picks an icon: a drawable found by name, a decoded image file, or a
 * LetterDrawable of the first character of the displayed text, with a fixed resource when that
 * text is No title.
 */
package app.download;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.drawables.LetterDrawable;

import diff.QuickLinksDiffCallback;

import util.ResourceHelper;

import talnoTro.gdm.activities.MainActivity;

import java.io.File;
import java.util.ArrayList;

public final class QuickLinksAdapter extends RecyclerView.Adapter<DownloadItemViewHolder> {

    public final DownloadStore database;
    public final Context context;
    public final MainActivity activity;
    public final ReaderController clickListener;
    public final TabViewHolder longClickListener;
    /**
     * Quick-link ids as Integers in visible order; loadQuickLinks replaces the whole list.
     */
    public final ArrayList items;
    /**
     * Placeholder path: even if a file exists there, it is never decoded and the letter fallback
     * is used.
     */
    public final String noFilePath;
    public final LayoutInflater inflater;

    public QuickLinksAdapter(final DownloadStore recyclerItem, final Context context, final ReaderController clickListener, final TabViewHolder longClickListener, final MainActivity _activity, final LayoutInflater inflater) {

        this.database = recyclerItem;
        this.context = context;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.activity = _activity;
        this.inflater = inflater;
        items = new ArrayList<>();
        noFilePath = context.getFilesDir().getAbsolutePath() + File.separator + "favicon" + File.separator + "no_file_ABC_XYZ";
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public void onBindViewHolder(final DownloadItemViewHolder downloadItemViewHolder, final int position) {


        // The row is read from the store on each bind; nothing is cached per position.
        final int id = (Integer) items.get(position);
        e1.n_2 recyclerItems = database.getQuickLinkById(id);
        // Clears both background and bitmap first, because a recycled holder still shows the
        // previous row's icon.
        downloadItemViewHolder.iconView.setBackground(null);
        downloadItemViewHolder.iconView.setImageBitmap(null);

        // Example: m equal to R.drawable and n equal to Settings looks up a drawable named
        // settings; a zero id is thrown into the letter fallback.
        if ((((String) recyclerItems.m) != null) && ((String) recyclerItems.m).equals("R.drawable")) {
            // convert name to resource id
            try {
                final int resId = ResourceHelper.getIdentifier(context, ((String) recyclerItems.n).toLowerCase(), "drawable", context.getPackageName());
                if (resId != 0) {
                    downloadItemViewHolder.iconView.setBackgroundResource(resId);
                } else {
                    throw new Exception();
                }
            } catch (Exception ex) {
                // The first character of n becomes the letter icon, so n must be non-empty here.
                if (!((String) recyclerItems.n).equals("No title")) {
                    downloadItemViewHolder.iconView.setBackground(new LetterDrawable(context, ((String) recyclerItems.n).substring(0, 1)));
                } else {
                    downloadItemViewHolder.iconView.setBackgroundResource(2131165377);
                }
            }
        } else {
            // try the saved favicon file, else a letter icon
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses two bytes per pixel and has no alpha channel.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // Decodes only when the file exists and is not the placeholder; a null m reaches
                // here and makes new File throw, which lands in the letter fallback.
                if ((new File(((String) recyclerItems.m)).exists()) && !((String) recyclerItems.m).equals(noFilePath)) {
                    downloadItemViewHolder.iconView.setImageBitmap(BitmapFactory.decodeFile(((String) recyclerItems.m), options));
                } else {
                    if (!((String) recyclerItems.n).equals("No title")) {
                        downloadItemViewHolder.iconView.setBackground(new LetterDrawable(context, ((String) recyclerItems.n).substring(0, 1)));
                    } else {
                        downloadItemViewHolder.iconView.setBackgroundResource(2131165377);
                    }
                }
            } catch (Exception ex) {
                if (!((String) recyclerItems.n).equals("No title")) {
                    downloadItemViewHolder.iconView.setBackground(new LetterDrawable(context, ((String) recyclerItems.n).substring(0, 1)));
                } else {
                    downloadItemViewHolder.iconView.setBackgroundResource(2131165377);
                }
            }
        }

        // n is shown as the row's text whichever icon branch ran.
        downloadItemViewHolder.titleView.setText(((String) recyclerItems.n));
    }

    @Override
    public DownloadItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        // Inflated without attaching, since RecyclerView attaches the item view itself.
        final View view = inflater.inflate(2131427517, parent, false);
        return new DownloadItemViewHolder(this, view);
    }

    public void loadQuickLinks() {

        // quick link ids in their visible order
        final ArrayList arrayList = new ArrayList<>();
        // Reads only qLId with no filter, so every row is loaded, ordered by qLVisiblePosition
        // ascending.
        final Cursor cursor = DownloadStore.db.query("quickLinksTBL", new String[]{"qLId"}, null, null, null, null, "qLVisiblePosition ASC", null);
        while (cursor.moveToNext()) {
            arrayList.add(cursor.getInt(cursor.getColumnIndexOrThrow("qLId")));
        }
        cursor.close();

        // The diff has to be computed before items is cleared, since the callback compares the new
        // ids against the current list.
        final QuickLinksDiffCallback diffCallback = new QuickLinksDiffCallback(arrayList, items);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

        if (!items.isEmpty()) {
            items.clear();
        }
        items.addAll(arrayList);
        // Dispatched after items holds the new ids, so the notifications match what getItemCount
        // now reports.
        diffResult.dispatchUpdatesTo(this);
    }
}
