/*
 * Keeps a dot indicator's count in step with a list adapter: every kind of data change is routed
 * to onChanged, which reads the item count and passes it to the indicator.
 */
package app.download;

import com.google.android.gms.internal.ads.Da;

import app.list.ItemListAdapter;
import app.list.ListDataObserver;
import talnoTro.gdm.activities.RVIndicator;

public final class DotIndicatorObserver extends ListDataObserver
{
    public final Da adapterHolder;
    public final RVIndicator indicator;

    public DotIndicatorObserver(final Da a, final RVIndicator ri)
    {
        adapterHolder = a;
        indicator = ri;
    }

    @Override
    public void onChanged()
    {
        // The holder's e field must be an ItemListAdapter, or this cast throws; range details are
        // ignored because only the total count matters.
        int itemCount = ((ItemListAdapter) adapterHolder.e).getItemCount();
        indicator.setDotCount(itemCount);
        adapterHolder.c();
    }

    @Override
    public void onItemRangeChanged(final int positionStart, final int itemCount)
    {
        onChanged();
    }

    @Override
    public void onItemRangeInserted(final int positionStart, final int itemCount)
    {
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(final int positionStart, final int itemCount)
    {
        onChanged();
    }

    @Override
    public void onItemRangeMoved(final int positionStart, final int itemCount)
    {
        onChanged();
    }
}
