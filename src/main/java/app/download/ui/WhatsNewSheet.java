/*
 * Bottom sheet that shows a fixed version label and the "whatIsNewText" argument. If the text is
 * missing or empty, or if any setup step throws, a short error toast is shown instead.
 */
package app.download.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import talnoTro.gdm.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class WhatsNewSheet extends BottomSheetDialogFragment {

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        try {
            TextView textView = view.findViewById(R.id.what_is_new_text);
            TextView versionTextView = view.findViewById(R.id.version_text);
            //CHANGE VERSION HERE!!!
            versionTextView.setText("Version: 90.11.4.0");
            // If getArguments() is null, this throws and the catch below shows the toast.
            String string = getArguments().getString("whatIsNewText");
            // TextUtils.isEmpty is true for both null and "", so a missing key also leads to the
            // toast.
            if (!TextUtils.isEmpty(string)) {
                textView.setText(string);
            } else {
                Toast.makeText(view.getContext(), 2131755458, 0).show();
            }
        } catch (Exception e) {
            // The fallback toast is wrapped in its own try, so no Exception from it leaves
            // onViewCreated.
            try {
                Toast.makeText(view.getContext(), 2131755458, 0).show();
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        dialog.setOnShowListener(new BottomSheetShowListener(24));
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching it to viewGroup, because the fragment attaches it.
        return layoutInflater.inflate(2131427515, viewGroup, false);
    }
}
