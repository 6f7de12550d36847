/*
 * Saves security and privacy toggles from SecurityActivity, with one listener per switch and kind
 * choosing the setting. Kinds 0, 1 and 2 write the switch's new state as 1 or 0 into their column
 * of the siteSettingsTBL row with sId 1, then confirm with a toast or an activity message. Kinds 3
 * and above act only when their button becomes checked. Kinds 3 to 5 pass 0, 1 or 2 to
 * activity.settings.setSettingValue; kind 6 stores sLocation 1, and any other kind stores
 * sLocation 0. Unchecking one of those buttons writes nothing.
 */
package app.download;

import android.content.ContentValues;
import android.widget.CompoundButton;
import android.widget.Toast;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.SecurityActivity;

public final class SecuritySwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final SecurityActivity activity; // A reference to SecurityActivity class
    /**
     * Selects which switch this listener serves; every value above 6 takes the default branch.
     */
    public final int kind;

    public SecuritySwitchListener(SecurityActivity object, int kind) {

        this.kind = kind;
        this.activity = object;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        final SecurityActivity activity = this.activity;

        switch(this.kind){

            case 0:{

                // Both branches update the same single row, so the table needs a row with sId 1;
                // if there is none, the update changes nothing.
                if (isChecked) {

                    ContentValues values = new ContentValues();
                    values.put("sSaveSearchHistory", 1);

                    // Which row to update, based on the ID
                    String selection = "sId=?";
                    String[] selectionArgs = { String.valueOf(1) };

                    DownloadStore.database.update(
                            "siteSettingsTBL",
                            values,
                            selection,
                            selectionArgs);

                } else {

                    ContentValues values = new ContentValues();
                    values.put("sSaveSearchHistory", 0);

                    // Which row to update, based on the ID
                    String selection = "sId=?";
                    String[] selectionArgs = { String.valueOf(1) };

                    DownloadStore.database.update(
                            "siteSettingsTBL",
                            values,
                            selection,
                            selectionArgs);

                }

                // Confirms with the same toast whichever way the switch moved.
                Toast.makeText(activity,"Success!",Toast.LENGTH_SHORT).show();

                break;

            }
            case 1:{

                int dRes;

                if (isChecked) {

                    ContentValues values = new ContentValues();
                    values.put("sSaveSitesInHistory", 1);

                    // Which row to update, based on the ID
                    String selection = "sId=?";
                    String[] selectionArgs = { String.valueOf(1) };

                    DownloadStore.database.update(
                            "siteSettingsTBL",
                            values,
                            selection,
                            selectionArgs);

                    // The message reports the new state: the enabled text when turned on, the
                    // disabled text when turned off.
                    dRes = R.string.downloadingEnabled;

                } else {

                    ContentValues values = new ContentValues();
                    values.put("sSaveSitesInHistory", 0);

                    // Which row to update, based on the ID
                    String selection = "sId=?";
                    String[] selectionArgs = { String.valueOf(1) };

                    DownloadStore.database.update(
                            "siteSettingsTBL",
                            values,
                            selection,
                            selectionArgs);

                    dRes = R.string.downloadingDisabled;

                }

                activity.showSecurityMessage(dRes, false);

                break;

            }
            case 2:{

                if (isChecked) {

                    ContentValues values = new ContentValues();
                    values.put("sJavaScript", 1);

                    // Which row to update, based on the ID
                    String selection = "sId=?";
                    String[] selectionArgs = { String.valueOf(1) };
                    DownloadStore.database.update(
                            "siteSettingsTBL",
                            values,
                            selection,
                            selectionArgs);

                } else {

                    ContentValues values = new ContentValues();
                    values.put("sJavaScript", 0);

                    // Which row to update, based on the ID
                    String selection = "sId=?";
                    String[] selectionArgs = { String.valueOf(1) };

                    DownloadStore.database.update(
                            "siteSettingsTBL",
                            values,
                            selection,
                            selectionArgs);
                }

                // The same message is shown for both states.
                activity.showSecurityMessage(R.string.jsChanged,false);

                break;

            }
            case 3:{

                // A false event is ignored, so a value is stored only when this button is turned
                // on.
                if (isChecked) {

                    activity.settings.setSettingValue(0);
                    activity.showSecurityMessage(R.string.settingsChanged, false);

                }

                break;

            }
            case 4:{

                if (isChecked) {

                    activity.settings.setSettingValue(1);
                    activity.showSecurityMessage(R.string.settingsChanged, false);

                }

                break;

            }
            case 5:{

                if (isChecked) {

                    activity.settings.setSettingValue(2);
                    activity.showSecurityMessage(R.string.settingsChanged, false);

                }

                break;

            }
            case 6:{

                if (isChecked) {

                    ContentValues values = new ContentValues();
                    // Turning this on stores 1; turning it off leaves sLocation unchanged.
                    values.put("sLocation", 1);

                    // Which row to update, based on the ID
                    String selection = "sId=?";
                    String[] selectionArgs = { String.valueOf(1) };

                    DownloadStore.database.update(
                            "siteSettingsTBL",
                            values,
                            selection,
                            selectionArgs);
                    activity.showSecurityMessage(R.string.locationSet2, false);

                }

                break;

            }
            default:{

                // The checked state stores 0 here, the opposite of kind 6. Example: a kind 7
                // listener that is checked writes sLocation 0.
                if (isChecked) {

                    ContentValues values = new ContentValues();
                    values.put("sLocation", 0);

                    // Which row to update, based on the ID
                    String selection = "sId=?";
                    String[] selectionArgs = { String.valueOf(1) };

                    DownloadStore.database.update(
                            "siteSettingsTBL",
                            values,
                            selection,
                            selectionArgs);
                    // Shows the same confirmation message as kind 6.
                    activity.showSecurityMessage(R.string.locationSet2, false);

                }

                break;

            }

        }

    }

}
