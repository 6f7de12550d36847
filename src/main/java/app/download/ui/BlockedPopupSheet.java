package app.download.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.download.TabViewHolder;
import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;

/**
 * Offers the popup window that the current tab's page asked for; the tab binds the buttons. Once
 * the sheet closes, the tab answers the popup (openPopupWindow), which also lets the next one in.
 */
public final class BlockedPopupSheet extends BottomSheetDialogFragment {
    public TabViewHolder tab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_blocked_popup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The sheet holds the tab that was active when its view was made. That same tab is
        // answered on close, even if another tab has become active since.
        tab = ((MainActivity) requireActivity()).reader.activeTab;
        tab.showLinkMenu(view, this);
        // The copy button copies the popup's link.
        TextView link = view.findViewById(R.id.tvPopUpLink);
        view.findViewById(R.id.copyPopUpLink).setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The link is copied as the text view shows it, under the label "url".
            clipboard.setPrimaryClip(ClipData.newPlainText("url", link.getText()));
            Toast.makeText(requireContext(), R.string.link_copied, Toast.LENGTH_SHORT).show();
            dismiss();
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every close: copy, back or a tap outside. So each sheet answers its tab's popup.
        tab.openPopupWindow();
    }
}
