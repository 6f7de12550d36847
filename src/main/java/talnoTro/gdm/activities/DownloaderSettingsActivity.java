/*
 * Lets the user set the default segment count with a slider and choose the download folder through
 * a dialog that launches a system folder picker. The slider's stored position is read from
 * DownloadStore settings and mapped to a segment count for its label. A picked folder is kept only
 * after a persistable read and write grant succeeds, and is then saved to DownloadStore and shown
 * in folderText.
 */
package talnoTro.gdm.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.slider.Slider;

import app.download.DownloadStore;
import app.download.SettingsClickListener;
import app.download.SliderListener;
import app.download.ThemedActivity;
import talnoTro.gdm.R;

/** Downloader settings: the default segment count and the download folder. */
public class DownloaderSettingsActivity extends ThemedActivity {
    public static int initFlag;
    public AlertDialog folderDialog;
    public TextView folderText;

    /** The picked tree is kept with a persistable grant and stored as the download folder. */
    public final ActivityResultLauncher<Intent> folderPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        Intent data = result.getData();
        // A cancelled picker, or a result without an intent or URI, leaves the stored folder
        // unchanged.
        if (result.getResultCode() != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try {
            // A persistable grant keeps access to the tree after restarts; if the grant throws, a
            // toast is shown and nothing is saved.
            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (Exception e) {
            Toast.makeText(this, R.string.unabletoselectfolder, Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadStore.saveFolder(uri.toString());
        // folderText is set in onCreate, which runs before any picker result can arrive.
        folderText.setText(uri.toString());
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloader_settings);
        // The stored value is the slider position (0..6), as SliderListener writes it.
        Slider slider = findViewById(R.id.settings_segments_slider);
        TextView label = findViewById(R.id.settings_segments_label);
        // The position must be 0..6, because it indexes the seven-entry table below; for example
        // position 3 gives a label of 6 segments.
        int position = ((Number) DownloadStore.getSettings().m).intValue();
        slider.setValue(position);
        label.setText(String.valueOf(new int[]{1, 2, 4, 6, 8, 16, 32}[position]));
        slider.addOnChangeListener(new SliderListener(this, label, 0));
        folderText = findViewById(R.id.settings_folder_text);
        // String.valueOf turns an unset folder into the text "null" instead of throwing.
        folderText.setText(String.valueOf(DownloadStore.getSettings().a));
        findViewById(R.id.settings_folder_btn).setOnClickListener(this::showFolderDialog);
        findViewById(R.id.settings_back).setOnClickListener(v -> finish());
    }

    public void showFolderDialog(View view) {
        View layout = getLayoutInflater().inflate(R.layout.dir_selection_layout, null, false);
        // Select and cancel share the listener class with kinds 0 and 1, and both get this
        // activity, so they can reach folderDialog.
        layout.findViewById(R.id.dialogSelectFolderBtn).setOnClickListener(new SettingsClickListener(this, 0));
        layout.findViewById(R.id.dialogCancelBtn).setOnClickListener(new SettingsClickListener(this, 1));
        // Each press builds a new dialog and replaces the one held in folderDialog.
        folderDialog = new MaterialAlertDialogBuilder(this).setView(layout).create();
        folderDialog.show();
    }
}
