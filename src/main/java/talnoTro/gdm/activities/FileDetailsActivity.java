/*
 * Shows one download's name, link, page, size and folder, looked up in DownloadStore by the
 * numeric id passed as a string extra. Buttons copy the link or the page address through
 * CopyUrlClickListener, and an unknown id closes the screen with a toast.
 */
package talnoTro.gdm.activities;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

import app.download.CopyUrlClickListener;
import app.download.DownloadStore;
import app.download.ThemedActivity;
import app.ui.listeners.ClickHandler;
import model.DownloadRequest;
import model.FileInfo;
import talnoTro.gdm.R;
import util.SizeFormatter;

/** Details of one download (extra "id", a String): name, link, page, size, folder, with copy buttons. */
public class FileDetailsActivity extends ThemedActivity {
    public static int requestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_details);
        // The id comes as a String and is parsed here; a missing or non-numeric extra makes
        // parseInt throw.
        DownloadRequest request = DownloadStore.getDownload(Integer.parseInt(getIntent().getStringExtra("id")));
        if (request == null) {
            Toast.makeText(this, R.string.download_not_available_2, Toast.LENGTH_SHORT).show();
            finish();
            // Returning here stops the screen from reading fields of a null request after
            // finish().
            return;
        }
        // FileInfo carries the link and page address to the two copy listeners, kind 0 for the
        // link and kind 1 for the page.
        FileInfo info = new FileInfo();
        info.fileUrl = request.url;
        info.pageUrl = request.referrer;
        ((TextView) findViewById(R.id.details_name)).setText(request.fileName);
        ((TextView) findViewById(R.id.details_url)).setText(request.url);
        ((TextView) findViewById(R.id.details_page)).setText(request.referrer);
        // Without a size from the server (-1 or 0) the bytes received are the size, as the list shows it.
        ((TextView) findViewById(R.id.details_size)).setText(SizeFormatter.formatSize(
                request.fileSize > 0 ? request.fileSize : request.downloadedBytes, new DecimalFormat("0.##")));
        ((TextView) findViewById(R.id.details_folder)).setText(request.folderUri);
        findViewById(R.id.details_copy_url).setOnClickListener(new CopyUrlClickListener(this, info, 0));
        findViewById(R.id.details_copy_page).setOnClickListener(new CopyUrlClickListener(this, info, 1));
        findViewById(R.id.details_back).setOnClickListener(new ClickHandler(this, 4));
    }
}
