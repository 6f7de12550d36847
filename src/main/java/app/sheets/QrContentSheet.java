/*
 * Shows a QR code's text in a bottom sheet with two actions, each of which dismisses the sheet.
 * Open passes the text to the host MainActivity, which turns it into a page through resolvePage
 * and opens it in its reader. Copy puts the text on the clipboard.
 */
package app.sheets;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;

/**
 * Shows the text of a scanned QR code (argument "content"): open it in the current tab (a URL is
 * loaded, other text is searched) or copy it.
 */
public final class QrContentSheet extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_qr_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final String content = requireArguments().getString("content");
        ((TextView) view.findViewById(R.id.qrContentText)).setText(content);
        view.findViewById(R.id.qrContentOpen).setOnClickListener(v -> {
            dismiss();
            // The cast assumes the host is MainActivity; any other host throws ClassCastException
            // here. The page is opened with kind 6.
            MainActivity activity = (MainActivity) requireActivity();
            activity.reader.open(6, activity.resolvePage(content));
        });
        view.findViewById(R.id.qrContentCopy).setOnClickListener(v -> {
            ClipboardManager clipboard =
                    (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // getSystemService can return null. In that case nothing is copied, but the sheet
            // still closes.
            if (clipboard != null) clipboard.setPrimaryClip(ClipData.newPlainText("QR code", content));
            dismiss();
        });
    }
}
