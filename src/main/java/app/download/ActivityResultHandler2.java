/*
 * Handles the result of a folder picker: on success it stores the chosen tree URI in the
 * activity's settings, keeps read and write access to it across restarts, and moves on to entering
 * a URL. Kind 0 opens the empty add-URL dialog. Every other kind opens the dialog prefilled with
 * the activity's shared URL, or shows a message when there is none. Any exception on the way shows
 * an error toast.
 */
package app.download;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import talnoTro.gdm.activities.FirstActivity;

public final class ActivityResultHandler2 implements androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult> {
    public final int kind;
    public final FirstActivity activity;

    public ActivityResultHandler2(FirstActivity activity, int n) {
        this.kind = n;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(androidx.activity.result.ActivityResult e) {
        switch (this.kind) {
            case 0: {
                FirstActivity ctx = this.activity;
                try {
                    // A result code of -1 is Activity.RESULT_OK. A cancelled picker, missing data
                    // or a missing URI ends the callback with nothing changed.
                    if (e.getResultCode() != -1) break;
                    Intent intent = e.getData();
                    if (intent == null) break;
                    Uri uri = intent.getData();
                    if (uri == null) return;
                    // The folder is saved before the permission is taken, so if
                    // takePersistableUriPermission throws, the stored folder stays and only the
                    // error toast appears.
                    ctx.settings.saveFolder(uri.toString());
                    ctx.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    ctx.showAddUrlDialog();
                } catch (Exception ex2) {
                    Toast.makeText(ctx, ctx.getString(2131755459), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                FirstActivity ctx = this.activity;
                try {
                    if (e.getResultCode() != -1) break;
                    Intent intent = e.getData();
                    if (intent == null) break;
                    Uri uri = intent.getData();
                    if (uri == null) return;
                    ctx.settings.saveFolder(uri.toString());
                    ctx.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    if (!TextUtils.isEmpty(ctx.sharedUrl)) {
                        ctx.showPrefilledUrlDialog(ctx.sharedUrl);
                    } else {
                        ctx.showToast(2131755318);
                    }
                } catch (Exception ex3) {
                    Toast.makeText(ctx, ctx.getString(2131755459), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
