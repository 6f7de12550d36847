/*
 * Click handler for the folder-choice dialog of the downloader settings: index 0 opens the system
 * folder picker through the activity's folderPicker launcher, any other index only closes the
 * dialog.
 */
package app.download;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.DownloaderSettingsActivity;

public final class SettingsClickListener implements View.OnClickListener
{
    public final int index;
    public final DownloaderSettingsActivity settingsActivity;

    public SettingsClickListener(DownloaderSettingsActivity activity, final int index)
    {
        this.index = index;
        settingsActivity = activity;
    }

    @Override
    public void onClick(View view)
    {
        DownloaderSettingsActivity l = settingsActivity;
        switch(index)
        {
            default:
            {
                l.folderDialog.dismiss();
                break;
            }
            case 0:
            {
                int i = DownloaderSettingsActivity.initFlag;
                try
                {
                    Intent i2 = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    l.folderPicker.launch(i2);
                    // Dismissal follows the launch so that, if launching throws, the dialog stays
                    // open and the toast explains that no folder can be chosen.
                    l.folderDialog.dismiss();
                }
                catch(Exception ignore)
                {
                    Toast.makeText(l, R.string.unabletoselectfolder, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
