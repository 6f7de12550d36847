/*
 * Binds one colour swatch per theme id in themeIds and looks up each theme's accent and accent
 * text colours in differentThemesTBL at bind time. The swatch card takes the accent colour. Only
 * the row whose id equals selectedId shows its thumbnail, tinted with the accent text colour.
 */
package app.download;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import talnoTro.gdm.activities.MainActivity;

import java.util.ArrayList;

import app.download.ui.ThemePickerSheet;

public final class ThemeAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final int dialogId;
    public final MainActivity activity;
    public final ThemePickerSheet settingsHolder;
    public final CoordinatorLayout coordinator;
    public final DownloadStore database;
    /**
     * Holds boxed Integer ids, one row each; getItemCount is its size.
     */
    public final ArrayList themeIds;
    public final LayoutInflater inflater;
    /**
     * Id of the currently chosen theme, compared against each bound id.
     */
    public final int selectedId;

    public ThemeAdapter(Context context, int dialogId, MainActivity activity,
                 ThemePickerSheet settingsHolder, CoordinatorLayout coordinator, int selectedId) {
        this.context = context;
        this.dialogId = dialogId;
        this.activity = activity;
        this.settingsHolder = settingsHolder;
        this.coordinator = coordinator;
        this.selectedId = selectedId;
        database = DownloadStore.getInstance(context);
        themeIds = new ArrayList();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        return themeIds.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder history = (HistoryViewHolder) holder;
        String accentColor;
        String accentTextColor;
        int parseColor;

        // Reads the static DownloadStore.database handle; the getInstance call in the constructor runs
        // first.
        SQLiteDatabase sqLiteDatabase = DownloadStore.database;
        String[] arrayOfString = {"dTHAccentColor", "dTHAccentTC"};
        // Unboxing throws if an entry is null or not an Integer.
        int themeId = (Integer) themeIds.get(position);
        // Selects only the two colour columns of the row whose dTHId matches, with the id passed
        // as a bound argument string.
        Cursor cursor = sqLiteDatabase.query("differentThemesTBL", arrayOfString, "dTHId=?", new String[]{String.valueOf(themeId)}, null, null, null);
        // Assumes a matching row exists; with none, moveToFirst returns false and the getString
        // calls below throw.
        cursor.moveToFirst();
        accentColor = cursor.getString(cursor.getColumnIndexOrThrow("dTHAccentColor"));
        accentTextColor = cursor.getString(cursor.getColumnIndexOrThrow("dTHAccentTC"));
        // The cursor is closed before parsing, so a bad colour string below cannot leave it open.
        cursor.close();

        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException otherwise.
        parseColor = Color.parseColor(accentColor);
        history.cardView.setCardBackgroundColor(parseColor);

        if (selectedId == themeId) {
            history.thumbnail.setVisibility(View.VISIBLE);
            history.thumbnail.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(accentTextColor)));
        } else {
            // INVISIBLE keeps the thumbnail's space in the layout. Setting it here also clears a
            // marker left on a recycled holder that last showed the selected row.
            history.thumbnail.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        // item layout
        return new HistoryViewHolder(this, inflater.inflate(2131427532, viewGroup, false));
    }
}
