/*
 * Bottom sheet inflated from dialog_add_host whose views are wired entirely by the context it
 * attaches to. onAttach stores that context as the HostDialogListener, and onViewCreated passes it
 * the root view and this sheet. Fragment lifecycle order, attach before view creation, sets
 * listener before it is used.
 */
package app.gdm.core.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import talnoTro.gdm.R;

/**
 * Sheet for adding an ad host; its host activity wires the views through
 * {@link HostDialogListener#showHostDialog}.
 */
public class HostDialog extends BottomSheetDialogFragment {

    public interface HostDialogListener {
        void showHostDialog(View rootView, HostDialog dialog);
    }

    public HostDialogListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement HostDialogListener throws ClassCastException at attach
        // time, before any view exists.
        listener = (HostDialogListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_host, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // All buttons and fields get their listeners from the host here, including the
        // HostSubmitListener holding this sheet for its close button.
        listener.showHostDialog(view, this);
    }
}
