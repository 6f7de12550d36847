/*
 * Fragment that inflates a fixed layout and passes the created view to its host, which must
 * implement CfFragmentHost. onAttach sets the listener before onViewCreated uses it.
 */
package app.download;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BottomSheetFragment2 extends androidx.fragment.app.Fragment {
    public CfFragmentHost listener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131427395, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        listener.showCFFragment(view);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (CfFragmentHost) context;
        } catch (ClassCastException e) {
            // Replaces the bare cast failure with a message naming the context that failed the
            // cast.
            throw new ClassCastException(context + " must implement BottomSheetListener");
        }
    }
    
}
