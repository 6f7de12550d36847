/*
 * Updates a dot indicator after a list stops scrolling, taking the position from the holder's a()
 * and the count from its adapter, and calls the holder's c() on every scroll step.
 */
package app.download;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.Da;

import app.list.ItemListAdapter;
import app.list.ListScrollListener;
import talnoTro.gdm.activities.RVIndicator;

public final class DotIndicatorScrollListener extends ListScrollListener
{
    public final Da adapterHolder;
    public final RVIndicator indicator;

    public DotIndicatorScrollListener(final Da a, final RVIndicator ri)
    {
        adapterHolder = a;
        indicator = ri;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState)
    {
        // State 0 is RecyclerView's idle state, so the indicator changes only once a fling or drag
        // has settled.
        if(newState == 0)
        {
            Da a = adapterHolder;
            if(a.a() != -1)
            {
                int position = a.a();
                // A position of -1 means none is reported; the bound check keeps the indicator
                // from pointing past the last dot.
                if(position != -1)
                {
                    int itemCount = ((ItemListAdapter) a.e).getItemCount();

                    RVIndicator ri = indicator;
                    ri.setDotCount(itemCount);

                    if(position < ((ItemListAdapter) a.e).getItemCount())
                        ri.setCurrentPosition(position);
                }
            }
        }
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy)
    {
        adapterHolder.c();
    }
}
