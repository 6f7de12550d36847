package app.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.q_2;

import talnoTro.gdm.R;

/**
 * The host context must implement BottomSheetListener.
 */
public class BottomSheetFragment extends q_2
{
    public BottomSheetListener listener;

    @Override
    public void E(View v)
    {
        listener.showDFFragment(v);
    }

    @Override
    public void t(Context c)
    {
        super.t(c);
        try
        {
            // A host that does not implement the listener fails on attach with a message naming
            // it, not later on use.
            listener = (BottomSheetListener) c;
        }
        catch(ClassCastException e)
        {
            throw new ClassCastException(c + " must implement BottomSheetListener");
        }
    }

    @Override
    public View v(LayoutInflater inflater, ViewGroup viewGroup)
    {
        // Inflated without attaching; the container attaches it.
        return inflater.inflate(R.layout.layout_bottomsheetfragment, viewGroup, false);
    }
}
