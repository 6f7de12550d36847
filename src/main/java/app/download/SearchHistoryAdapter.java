/*
 * Backs the search dialog's suggestion list with plain strings: saved search titles read from
 * searchItemTBL, or matches returned by DownloadStore.searchItems. loadSearchHistory fills the
 * list with every saved title, highest sId first, and clears the query. setQuery and
 * setItemsWithQuery replace the list with matches for a query; setItemsWithQuery also appends
 * extra items after the matches. Each bind shows one string, bolds occurrences of the current
 * query and picks a tab or search icon depending on whether the string reads as an address. Each
 * of these steps catches and ignores exceptions.
 */
package app.download;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.url.UrlInfo;
import util.StringChecks;
import talnoTro.gdm.R;
import talnoTro.gdm.classes.CustomEditText;

import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

public final class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final CustomEditText searchInput;
    public final Dialog dialog;
    public final ConstraintLayout layout;
    public final ImageButton clearButton;
    public final ImageButton backButton;
    public final DownloadStore historyStore;
    public final LayoutInflater inflater;
    public final TabViewHolder mainActivity;
    public final ReaderController utils;
    /**
     * Raw list of String entries; a position in it is the adapter position.
     */
    public final ArrayList items;

    /**
     * Text to bold in each row; a null value, or one without text, turns highlighting off.
     */
    public String query = null;

    public SearchHistoryAdapter(CustomEditText searchInput, Dialog dialog,
                                ConstraintLayout layout, ImageButton clearButton, ImageButton backButton, DownloadStore historyStore,
                                TabViewHolder mainActivity, ReaderController utils) {

        this.searchInput = searchInput;
        this.dialog = dialog;
        this.layout = layout;
        this.clearButton = clearButton;
        this.backButton = backButton;
        this.historyStore = historyStore;
        this.mainActivity = mainActivity;
        this.utils = utils;


        items = new ArrayList();

        // Rows are inflated with the ReaderController's inflater, so utils must already hold one
        // when this adapter is built.
        this.inflater = utils.inflater;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        RowHolder searchHistoryHolder = (RowHolder) holder;
        TextView itemText = searchHistoryHolder.titleView;

        try {
            String item = (String) items.get(position);
            itemText.setText(item);
            // Highlighting runs after setText because it builds its spans from the text just set.
            highlightText(itemText, query);
            setIcon(searchHistoryHolder.actionButton, item);

        } catch (Exception ignored) {
        }

    }

    // makes every occurrence of the query in the text bold
    public static void highlightText(TextView tv, String textToHighlight) {

        // Matching uses case-sensitive indexOf, and each search restarts one character past the
        // previous match, so overlapping hits are bolded too: for "aaa" and "aa", spans 0–2 and
        // 1–3.
        try{

            if (! StringChecks.hasText(textToHighlight)) {
                return;
            }

            String tvt = tv.getText().toString();
            // Only guards loop entry: with no match at all, neither loop runs and the text stays
            // plain.
            int index = tvt.indexOf(textToHighlight);
            SpannableString spannable = new SpannableString(tv.getText());

            //loop through all occurrences in the TextView and apply the style
            for (int increment = 0; increment < tvt.length() && index != -1; increment = index + 1) {

                // Trace for "cat catalog" with "cat": a search from 0 finds 0, from 1 finds 4, and
                // from 5 finds nothing, leaving bold spans 0–3 and 4–7.
                index = tvt.indexOf(textToHighlight, increment);

                if (index == -1) {
                    break;
                }

                spannable.setSpan(new StyleSpan(Typeface.BOLD), index, index + textToHighlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The same spannable is set again after each span, and BufferType.SPANNABLE keeps
                // the spans in the view.
                tv.setText(spannable, TextView.BufferType.SPANNABLE);

            }

            //second pass over the same occurrences
            int index2 = tvt.indexOf(textToHighlight);

            for (int increment2 = 0; increment2 < tvt.length() && index2 != -1; increment2 = index2 + 1) {

                index2 = tvt.indexOf(textToHighlight, increment2);

                if (index2 == -1) {
                    // Returns rather than breaks, ending the method once no match is left.
                    return;
                }

                spannable.setSpan(new StyleSpan(Typeface.BOLD), index2, index2 + textToHighlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(spannable, TextView.BufferType.SPANNABLE);

            }

        } catch (Exception ignored) {

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final int layoutId = R.layout.item_history;
        final View view = inflater.inflate(layoutId, parent, false);

        return new RowHolder(this, view);

    }

    public void loadSearchHistory() {

        try {

            // A null query makes the full history bind without bold text.
            query = null;

            if (! items.isEmpty()) {
                items.clear();
            }

            ArrayList list = new ArrayList<>();
            // Ordered by sId descending, so the highest ids come first.
            Cursor cursor = DownloadStore.readableDatabase.query("searchItemTBL", new String[]{"sItemTitle"},
                    null, null, null, null, "sId DESC");

            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndexOrThrow("sItemTitle")));
            }

            cursor.close();

            // Titles are gathered in a separate list and added in one step, followed by a single
            // full refresh.
            items.addAll(list);
            notifyDataSetChanged();

        } catch (Exception ignored) {
        }

    }

    public void setIcon(ImageButton imageButton, String item) {

        try {

            // Cleared first, so a recycled row does not keep the previous item's icon while the
            // checks below run.
            imageButton.setImageResource(0);

            // Used only as a check: text without a known protocol throws MalformedURLException and
            // sends control to the fallback below.
            new URL(item);

            if (utils.isUrl(item)) {
                imageButton.setImageResource(R.drawable.tab);
            } else {
                imageButton.setImageResource(R.drawable.search);
            }

        } catch (Exception ignored) {
            try {

                // Fallback order: an IPv6 literal gets the tab icon; otherwise UrlInfo decides.
                if (IpAddressValidator.INSTANCE.isValidIpv6(item)) {
                    imageButton.setImageResource(R.drawable.tab);
                } else {

                    UrlInfo urlInfo = new UrlInfo(Objects.requireNonNull(item));
                    int status = urlInfo.status;

                    // Status 1 always gives the tab icon; otherwise status -1, or one part or
                    // fewer, gives the search icon. Example: status 0 with one part shows search,
                    // and status 0 with two parts shows tab.
                    if ((status == -1 || urlInfo.parts.size() <= 1) && status != 1) {
                        imageButton.setImageResource(R.drawable.search);
                    } else {
                        imageButton.setImageResource(R.drawable.tab);
                    }

                }

            } catch (Exception ignored2) {
                try {
                    // Last resort; also reached for a null item, because requireNonNull throws.
                    imageButton.setImageResource(R.drawable.search);
                } catch (Exception ignored3) {
                }
            }

        }
    }


    public void setQuery(String query) {
        try {
            this.query = query;

            if (!items.isEmpty()) {
                items.clear();
            }

            // Replaces the whole list with the store's matches for the query.
            items.addAll(historyStore.searchItems(query));
            notifyDataSetChanged();

        } catch (Exception ignored) {
        }

    }

    public void setItemsWithQuery(ArrayList items1, String query) {

        try{

            if (! items.isEmpty()) {
                items.clear();
            }

            this.query = query;

            // Store matches come first, followed by the caller's items in their given order.
            items.addAll(historyStore.searchItems(query));
            items.addAll(items1);
            notifyDataSetChanged();

        } catch (Exception ignored) {

        }

    }

}
