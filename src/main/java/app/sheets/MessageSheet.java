/*
 * Inflates a bottom sheet, then sets its text once the view exists from an integer string-resource
 * id in the arguments. The OK button only dismisses the sheet.
 */
package app.sheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import talnoTro.gdm.R;

/**
 * Shows the string resource given in the "message" argument with an OK button.
 */
public class MessageSheet extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_message, container, false);
    }

    /**
     * requireArguments throws if the sheet was created without arguments. A missing "message" key
     * makes getInt return 0, which is not a valid resource id for setText.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.message_text)).setText(requireArguments().getInt("message"));
        view.findViewById(R.id.message_ok_btn).setOnClickListener(v -> dismiss());
    }
}
