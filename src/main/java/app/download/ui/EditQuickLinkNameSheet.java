/*
 * A bottom sheet that fills a name field with the quick link's current name from its arguments and
 * wires the rename button to RenameClickListener, which is given the field, the old name, the
 * error view, the key id, the list position and the activity.
 */
package app.download.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;
import talnoTro.gdm.classes.FileNameEditText;

/**
 * The quick-link rename sheet, opened from the quick-link menu with the arguments qlKeyId,
 * existingQLName and bindingAdapterPosition; RenameClickListener saves the new name.
 */
public final class EditQuickLinkNameSheet extends BottomSheetDialogFragment {
    public MainActivity listener;
    public Toast toast;

    @Override
    public void onAttach(Context context) {
        // The host must be a MainActivity; any other context throws ClassCastException here, as
        // soon as the sheet attaches.
        super.onAttach(context);
        listener = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sheet_edit_quick_link_name, container, false);
        // requireArguments throws IllegalStateException if the sheet was shown without arguments;
        // an absent key reads as null for the name and 0 for either number.
        Bundle args = requireArguments();
        String oldName = args.getString("existingQLName");
        FileNameEditText nameField = view.findViewById(R.id.ql_name_edit_text);
        nameField.setText(oldName);
        view.findViewById(R.id.btnRename1).setOnClickListener(new RenameClickListener(this, nameField, oldName,
                view.findViewById(R.id.ql_name_error), requireContext(), args.getInt("qlKeyId"),
                args.getInt("bindingAdapterPosition"), (AppCompatActivity) requireActivity()));
        return view;
    }
}
