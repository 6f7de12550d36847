/*
 * Bottom sheet that fills its message text and restart line from the fragment arguments and gives
 * the OK button a ClickHandler of kind 19. Nothing is read back from the views.
 */
package app.download.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.ui.listeners.ClickHandler;
import talnoTro.gdm.R;

/**
 * Shows the message of a site-settings change (argument "resID"); "isRestart" adds that the change
 * applies after a restart.
 */
public class SecurityMessageSheet extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_security_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // requireArguments throws when the sheet was shown without arguments. A missing "resID"
        // reads as 0, which setText rejects with Resources.NotFoundException.
        Bundle args = requireArguments();
        ((TextView) view.findViewById(R.id.security_message_text)).setText(args.getInt("resID"));
        // A missing "isRestart" reads as false, so the restart line is GONE and takes no space.
        view.findViewById(R.id.security_restart_text).setVisibility(args.getBoolean("isRestart") ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.security_message_ok_btn).setOnClickListener(new ClickHandler(this, 19));
    }
}
