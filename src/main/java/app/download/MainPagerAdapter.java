/*
 * RecyclerView adapter with one or two fixed pages: the first always, the second only when a tab
 * holder exists and is not reloading. Each position is its own view type, so position 0 inflates
 * one layout and position 1 another, both wrapped in ActionButtonsHolder with that type. Other
 * types get an EmptyHolder made with the supplied inflater. Binding does nothing; each holder
 * receives the adapter and its type when it is created.
 */
package app.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import talnoTro.gdm.activities.MainActivity;

public final class MainPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final TabViewHolder tabState;
    public final DownloadStore dbHelper;
    public final MainActivity mainActivity;
    public final CoordinatorLayout coordinator;
    public final ReaderController controller;
    public final BottomBarCarousel sessionState;
    public final BottomSheetDialogFragment fragmentManager;
    public final LayoutInflater inflater;

    public MainPagerAdapter(Context ctx, TabViewHolder tab, DownloadStore db, MainActivity main, CoordinatorLayout coord, ReaderController h, BottomBarCarousel session, BottomSheetDialogFragment fm, LayoutInflater inf) {
        context = ctx;
        tabState = tab;
        dbHelper = db;
        mainActivity = main;
        coordinator = coord;
        controller = h;
        sessionState = session;
        fragmentManager = fm;
        inflater = inf;
    }

    @Override
    public final int getItemCount() {
        // With no tab holder, or while it reloads, only position 0 exists.
        if (tabState == null) return 1;
        if (tabState.isReloading) return 1;
        return 2;
    }

    @Override
    public final int getItemViewType(int n) {
        // Returning the position makes the view type equal the position, so holders are never
        // shared between the two pages.
        return n;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int n) {
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup pos, int i) {
        Context mc = context;

        View emptyView;
        View apiView;
        View normalView;

        switch (i) {
            case 0:
                normalView = LayoutInflater.from(mc).inflate(2131427429, pos, false);
                return new ActionButtonsHolder(this, normalView, 0);
            case 1:
                apiView = LayoutInflater.from(mc).inflate(2131427430, pos, false);
                return new ActionButtonsHolder(this, apiView, 1);
            default:
                // Uses the inflater given to the constructor rather than one built from the
                // context.
                emptyView = inflater.inflate(2131427393, pos, false);
                return new EmptyHolder(emptyView);
        }
    }
}
