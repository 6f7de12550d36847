/*
 * Bottom-sheet fragment that inflates the text-size options layout and opens at full height
 * through BottomSheetShowListener. It hands its created view to the host's TextScalingListener.
 * onAttach must succeed first, because onViewCreated, which the fragment lifecycle calls later,
 * uses the listener that onAttach sets.
 */
package app.download.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import talnoTro.gdm.R;

public class TextScalingSheet
    extends BottomSheetDialogFragment
{

    public TextScalingListener listener;

    @Override
    public final View onCreateView(LayoutInflater i, ViewGroup c, Bundle savedInstanceState) {
        return v(i, c);
    }

    public final View v(
            LayoutInflater i,
            ViewGroup      c
    ) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return i.inflate(R.layout.fragment_download_optn_text_size_bottomsheet, c, false);
    }

    @Override
    public final Dialog onCreateDialog(
          Bundle savedInstanceState
    ) {

        final Dialog dialog = super.onCreateDialog( savedInstanceState );
        dialog.setOnShowListener(
          new BottomSheetShowListener(21)
        );

        return dialog;
    }


    @Override public final void onAttach(
                                    final Context context
    ) {

        super.onAttach(context);

        try {
            // A host that does not implement TextScalingListener fails here with a
            // ClassCastException naming the context.
            listener = (TextScalingListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement BottomSheetListener");
        }

    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        E(view);
    }

    public final void E(View view) {
        listener.showTextScalingPopup(view);
    }


}
