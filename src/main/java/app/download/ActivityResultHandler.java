/*
 * Routes the result of one of three launched activity requests back into the main activity, chosen
 * by the request code fixed at construction. Code 0 hands the chosen file URIs to the reader's
 * pending file callback, and code 1 passes the first speech recognition result to the reader. Any
 * other code stores a picked folder tree URI, keeps persistent read and write access to it, starts
 * the reader's pending download thread and dismisses its dialog. Each branch shows a short toast
 * if something throws.
 */
package app.download;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import androidx.appcompat.app.AppCompatDialog;

import talnoTro.gdm.activities.MainActivity;

import java.util.ArrayList;

public final class ActivityResultHandler implements ActivityResultCallback {

    public final MainActivity activity;
    /**
     * Selects the branch in onActivityResult: 0 for file picking, 1 for speech input, and any
     * other value for folder selection.
     */
    public final int requestCode;

    public ActivityResultHandler(MainActivity activity, int requestCode) {
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        int code = requestCode;
        ActivityResult activityResult = (ActivityResult) result;

        if (code == 0) {
            MainActivity activity = this.activity;
            try {
                int resultCode = activityResult.getResultCode();
                // -1 is Activity.RESULT_OK. Any other result, or an OK result without data, falls
                // through to cancelFileChooser below, so the waiting chooser is still closed.
                if (resultCode == -1) {
                    Intent data = activityResult.getData();
                    if (data != null) {
                        String dataString = data.getDataString();
                        ClipData clipData = data.getClipData();

                        Uri[] uris = null;

                        // A multiple selection arrives as ClipData, and each item's URI is copied
                        // in order.
                        if (clipData != null) {
                            int itemCount = clipData.getItemCount();
                            Uri[] urisFromClip = new Uri[itemCount];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                urisFromClip[i] = clipData.getItemAt(i).getUri();
                            }
                            uris = urisFromClip;
                        }

                        // A single data URI replaces the ClipData array when both are present, so
                        // the callback then gets a one-element array. With neither, it receives
                        // null.
                        if (dataString != null) {
                            uris = new Uri[]{Uri.parse(dataString)};
                        }

                        ReaderController reader = activity.reader;
                        reader.getClass();
                        try {
                            reader.awaitingFiles = false;
                            reader.fileCallback.onReceiveValue(uris);
                        } catch (Exception e) {
                            reader.showErrorMessage(2131755458);
                        } finally {
                            // Cleared whether delivery succeeds or throws, so this callback is not
                            // invoked a second time from here.
                            reader.fileCallback = null;
                        }
                        // Returning here skips cancelFileChooser, which runs only when no usable
                        // result came back.
                        return;
                    }
                }
                activity.reader.cancelFileChooser();
            } catch (Exception e) {
                Toast.makeText(activity, activity.getString(2131755459), Toast.LENGTH_SHORT).show();
            }

        } else if (code == 1) {
            MainActivity activity = this.activity;
            try {
                int resultCode = activityResult.getResultCode();
                if (resultCode == -1) {
                    Intent data = activityResult.getData();
                    if (data != null) {
                        ArrayList<String> results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                        if (results != null) {
                            // Only the first recognition candidate is used. An empty list throws
                            // here and ends in the toast below.
                            String spokenText = results.get(0);
                            activity.reader.applySpeechText(spokenText);
                        }
                    }
                }
            } catch (Exception e) {
                Toast.makeText(activity, activity.getString(2131755459), Toast.LENGTH_SHORT).show();
            }

        } else {
            MainActivity activity = this.activity;
            try {
                int resultCode = activityResult.getResultCode();
                if (resultCode != -1) {
                    return;
                }
                Intent data = activityResult.getData();
                if (data == null) {
                    return;
                }
                Uri treeUri = data.getData();
                if (treeUri == null) {
                    return;
                }
                DownloadStore store = activity.store;
                String uriString = treeUri.toString();
                store.getClass();
                // The URI is stored first. If the permission call below fails, control jumps to
                // the toast and the pending download is left unstarted.
                DownloadStore.saveFolderUri(uriString);

                // Persisting the grant keeps read and write access to the tree after the activity
                // ends, which a plain result grant would not do.
                activity.getContentResolver().takePersistableUriPermission(
                        treeUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                );

                ReaderController reader = activity.reader;
                reader.getClass();

                try {
                    // The thread is started at most once here because the field is cleared after
                    // start. A failure is swallowed so the dialog below is still dismissed.
                    Thread worker = reader.pendingDownloadTask;
                    if (worker != null) {
                        worker.start();
                        reader.pendingDownloadTask = null;
                    }
                } catch (Exception ignored) {
                }

                try {
                    AppCompatDialog dialog = reader.dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception ignored) {
                }

            } catch (Exception e) {
                Toast.makeText(activity, activity.getString(2131755497), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
