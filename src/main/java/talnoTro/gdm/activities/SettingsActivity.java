/*
 * Builds the main settings screen. It shows a value read from the store's prefs record in the path
 * row, registers the activity itself as click listener on sixteen views, and routes every click by
 * view id in onClick. Most branches start another activity of the app or show a bottom sheet or
 * dialog fragment. Share, manual and the consent option leave the app or call the consent SDK, and
 * report failure with a toast. The store, root layout and path text are kept in fields because
 * onClick passes them on after onCreate has returned.
 */
package talnoTro.gdm.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import sheet.BottomSheetController;

import talnoTro.gdm.R;

import app.download.ThemedActivity;
import app.download.DownloadStore;

import app.download.ui.SettingsClickCallback;
import app.download.ui.ResetToDefaultsSheet;
import app.download.ui.InfoSheet;
import app.download.ui.ClearDataDialogFragment;

public class SettingsActivity extends ThemedActivity implements View.OnClickListener, SettingsClickCallback {

    public DownloadStore settings;
    public LinearLayout rootLayout;
    public MaterialTextView pathText;

    public static final int DEFAULT_MODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        settings = DownloadStore.getInstance(this);

        rootLayout = findViewById(R.id.root_layout);
        // pathText is looked up here so it can be filled from the prefs record below and later
        // passed to the path sheet together with rootLayout.
        pathText = findViewById(R.id.path_to_save_files);

        MaterialButton aboutBtn = findViewById(R.id.about_gdm);
        MaterialButton shareBtn= findViewById(R.id.share_gdm);
        MaterialButton downloadSettings= findViewById(R.id.downloads_settings);
        MaterialButton tipsBtn= findViewById(R.id.tips);
        MaterialButton factoryReset= findViewById(R.id.reset_to_default);
        MaterialButton clearRecorsBtn= findViewById(R.id.clear_records);
        MaterialButton startupAndExitSettingsBtn= findViewById(R.id.start_up_and_exit_settings);
        MaterialButton security= findViewById(R.id.security_settings);

        MaterialButton searchHistoryBtn= findViewById(R.id.manage_search_history);
        MaterialButton historyBtn= findViewById(R.id.manage_history);
        MaterialButton bookmarksBtn= findViewById(R.id.manage_bookmarks);
        MaterialButton homePagesBtn= findViewById(R.id.manage_home_pages);
        MaterialButton userManual= findViewById(R.id.user_manual);
        MaterialButton consentDialogBtn = findViewById(R.id.privacy_consent_dialog);

        ImageButton go_back= findViewById(R.id.go_back);

        LinearLayout path= findViewById(R.id.select_path_for_download);
        // The current search engine's name is read from the prefs record and cast to String; a
        // non-String value throws here.
        pathText.setText((String) DownloadStore.getPrefs().executor);

        // registering click events
        consentDialogBtn.setOnClickListener(this);
        path.setOnClickListener(this);
        go_back.setOnClickListener(this);
        aboutBtn.setOnClickListener(this);
        downloadSettings.setOnClickListener(this);
        clearRecorsBtn.setOnClickListener(this);
        searchHistoryBtn.setOnClickListener(this);
        security.setOnClickListener(this);
        factoryReset.setOnClickListener(this);
        historyBtn.setOnClickListener(this);
        bookmarksBtn.setOnClickListener(this);
        homePagesBtn.setOnClickListener(this);
        startupAndExitSettingsBtn.setOnClickListener(this);
        tipsBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        userManual.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids are compared one by one in an if-else chain, and an id with no branch is ignored.
        // The path row builds a BottomSheetController with the store, this activity, pathText and
        // rootLayout; the new controller is not stored here.
        int id = view.getId();
        if(id == R.id.share_gdm)
        {
            // share GDM
            try{
                final Intent share= new Intent(Intent.ACTION_SEND);
                // setTypeAndNormalize lowercases the MIME type before it is set on the intent.
                share.setTypeAndNormalize("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.downloader");
                // The chooser lets the user pick the target app; if starting it throws, the catch
                // shows the something_not_right toast instead.
                startActivity(Intent.createChooser(share, "Share via"));
            }
            catch (Exception e){
                Toast.makeText(this, R.string.something_not_right, Toast.LENGTH_SHORT).show();
            }
        }
        else if(id == R.id.go_back)
            this.finish();
        else if (id == R.id.select_path_for_download)
            new BottomSheetController(settings, this, pathText, rootLayout, null, null, this);
        else if (id == R.id.about_gdm)
            startActivity(new Intent(this, AboutActivity.class));
        else if (id == R.id.tips) {
            try{
                InfoSheet frag= new InfoSheet();
                // Fragment show failures, such as the IllegalStateException raised once instance
                // state is saved, are ignored here and in the reset and clear-records branches, so
                // the click just has no visible effect.
                frag.show(getSupportFragmentManager(), "tipsSheet");
            }
            catch (Exception e){/*ignore this*/}
        }
        else if (id == R.id.reset_to_default) {
            try {
                ResetToDefaultsSheet frag = new ResetToDefaultsSheet();
                frag.show(getSupportFragmentManager(), "resetToDefaultsSheet");
            }
            catch (Exception e){/*ignore this*/}
        }
        else if (id == R.id.downloads_settings) {
            // The downloader, security, startup, search history, history, bookmark and home page
            // buttons each open their own activity with an explicit intent carrying no extras.
            startActivity(new Intent(this, DownloaderSettingsActivity.class));
        }
        else if (id == R.id.clear_records) {
            try {
                ClearDataDialogFragment frag= new ClearDataDialogFragment();
                frag.show(getSupportFragmentManager(), "clearRecordsSheet");
            }
            catch (Exception e){/*ignore this*/}
        }
        else if (id == R.id.start_up_and_exit_settings) {
            startActivity(new Intent(this, StartupAndExitFeatures.class));
        }
        else if (id == R.id.security_settings) {
            startActivity(new Intent(this, SecurityActivity.class));
        }
        else if (id == R.id.manage_search_history) {
            startActivity(new Intent(this, ManageSearchHistory.class));
        }
        else if (id == R.id.manage_history) {
            startActivity(new Intent(this, ManageHistory.class));
        }
        else if (id == R.id.manage_bookmarks) {
            startActivity(new Intent(this, ManageBookmarks.class));
        }
        else if (id == R.id.manage_home_pages) {
            startActivity(new Intent(this, ManageHomePages.class));
        }
        else if (id == R.id.user_manual) {
            //user manual
            try{
                // Opens the manual in whichever app handles a view intent for the address. With no
                // such app, startActivity throws ActivityNotFoundException and a fixed toast text
                // is shown.
                startActivity(new Intent(Intent.ACTION_VIEW , Uri.parse("https://manual.example/user-manual")));
            }
            catch (Exception e){
                Toast.makeText(this, "Sorry...... something is not right", Toast.LENGTH_SHORT).show();
            }
        }
        else if(id == R.id.privacy_consent_dialog)
        {
            try {
                // The success toast appears only when the whole chained call returns. Any
                // exception from the chain shows the banner_close_text string instead.
                zza.a(this).b().d();
                Toast.makeText(this, "Success!", Toast.LENGTH_SHORT).show();
            }
            catch (Exception e){
                Toast.makeText(this, R.string.banner_close_text, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
