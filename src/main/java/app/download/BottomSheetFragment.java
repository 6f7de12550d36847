/*
 * Inflates the bottom-sheet layout and, once the view exists, hands it to the host activity
 * through BottomSheetListener.
 */
package app.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import talnoTro.gdm.R;

public class BottomSheetFragment extends Fragment
{
    public BottomSheetListener listener;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
    {
        listener.showDFFragment(v);
    }

    @Override
    public void onAttach(Context c)
    {
        super.onAttach(c);
        try
        {
            // onAttach runs before onCreateView and onViewCreated, so the listener is set by the
            // time the view is passed on; a host that does not implement the interface fails here
            // with its own name in the message.
            listener = (BottomSheetListener) c;
        }
        catch(ClassCastException e)
        {
            throw new ClassCastException(c + " must implement BottomSheetListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.layout_bottomsheetfragment, viewGroup, false);
    }
}
