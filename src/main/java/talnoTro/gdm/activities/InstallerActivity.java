/*
 * Shows an install screen for one package file and reports PackageInstaller results. A normal
 * launch carries the "uriString" and "fileName" extras; onCreate shows the name and hands the URI
 * and name to InstallButtonListener. copyToSession streams the content at a URI into a session
 * entry. Status results arrive under the SESSION_API_PACKAGE_INSTALLED action. While this screen
 * is alive, onNewIntent handles them and writes the outcome to statusTextView. A fresh launch
 * without the extras lands in onCreate's catch block instead, which may show a toast and then
 * finishes.
 */
package talnoTro.gdm.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.material.textview.MaterialTextView;

import app.gdm.core.BackButtonListener;
import app.gdm.core.BaseActivity;
import app.gdm.core.InstallButtonListener;

import talnoTro.gdm.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity that shows a file name with install and back buttons, and also receives the
 * PackageInstaller status callback under the action "talnoTro.gdm.SESSION_API_PACKAGE_INSTALLED".
 */
public class InstallerActivity extends BaseActivity {

    /**
     * Assigned only when onCreate finds the launch extras; onNewIntent writes the install outcome
     * here.
     */
    public MaterialTextView statusTextView;

    //creating a copy of file from uri to session
    public final void copyToSession(Uri apk,final String name,final PackageInstaller.Session session) throws IOException {
        try (OutputStream packageInSession = session.openWrite(name, 0, -1)) {
            try(InputStream is = getContentResolver().openInputStream(apk)) {
                final byte[] buffer = new byte[1024 * 16];
                int n;
                // read returns -1 only at end of stream, which ends the loop; a read of 0 bytes
                // writes nothing and the loop goes on.
                while ((n = is.read(buffer)) >= 0) {
                    packageInSession.write(buffer, 0, n);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install);
        final Intent intent = getIntent();
        try {
            // With no extras, b is null and the next line throws, so control moves to the catch
            // block. That catch block is how a status delivered as a fresh launch is handled.
            Bundle b = intent.getExtras();

            final Uri uri=Uri.parse(b.getString("uriString"));
            final String name=b.getString("fileName");

            MaterialTextView fileNameTV = findViewById(R.id.fileNameTV);
            statusTextView=findViewById(R.id.installStatusTV);

            fileNameTV.setText(name);

            Button installBtn=findViewById(R.id.installBtn);
            Button backBtn=findViewById(R.id.backBtn);

            // The install button gets this activity, the parsed URI and the file name; the back
            // button gets only the activity.
            installBtn.setOnClickListener(new InstallButtonListener(this,uri,name));
            backBtn.setOnClickListener(new BackButtonListener(this));
        } catch (Exception e){
            try{
                // Only a status delivery shows a toast; any other launch that lacks the extras
                // just finishes.
                if("talnoTro.gdm.SESSION_API_PACKAGE_INSTALLED".equals(intent.getAction())) {

                    // getInt returns 0 when EXTRA_STATUS is absent, and 0 is STATUS_SUCCESS, so a
                    // missing status shows the success toast.
                    switch(intent.getExtras().getInt(PackageInstaller.EXTRA_STATUS)){
                        // Pending user action shows no toast and still reaches finish below; the
                        // confirmation intent is started only in onNewIntent.
                        case PackageInstaller.STATUS_PENDING_USER_ACTION:
                            break;
                        case PackageInstaller.STATUS_SUCCESS:
                            Toast toast=Toast.makeText(InstallerActivity.this, R.string.install_succeeded, Toast.LENGTH_SHORT);
                            toast.show();
                            break;
                        case PackageInstaller.STATUS_FAILURE:
                        case PackageInstaller.STATUS_FAILURE_ABORTED:
                        case PackageInstaller.STATUS_FAILURE_BLOCKED:
                        case PackageInstaller.STATUS_FAILURE_CONFLICT:
                        case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                        case PackageInstaller.STATUS_FAILURE_INVALID:
                        case PackageInstaller.STATUS_FAILURE_STORAGE:
                            toast=Toast.makeText(InstallerActivity.this, R.string.install_failed, Toast.LENGTH_SHORT);
                            toast.show();
                            break;
                        default:
                            toast=Toast.makeText(InstallerActivity.this, R.string.unrecognized_status_received_from_installer, Toast.LENGTH_SHORT);
                            toast.show();
                    }
                }
                // Runs after every status and after every launch without extras, since no install
                // screen was set up on this path.
                finish();
            } catch (Exception e1) {
                // If the intent also has no extras, the status lookup throws and the activity
                // still finishes.
                finish();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reached when the running instance gets a new intent. Any other action skips the switch
        // and falls through to the failed text at the end.
        if("talnoTro.gdm.SESSION_API_PACKAGE_INSTALLED".equals(intent.getAction())) {

            //noinspection ConstantConditions
            Bundle b=intent.getExtras();

            // As in onCreate, a missing status reads as 0, which is STATUS_SUCCESS.
            switch(b.getInt(PackageInstaller.EXTRA_STATUS)){
                case PackageInstaller.STATUS_PENDING_USER_ACTION:
                    // The installer supplies the confirmation intent. It is started only when it
                    // resolves to an activity in another package, and the URI grant flags are
                    // removed first so no URI permission passes through it.
                    final Intent confirmIntent = (Intent)b.get(Intent.EXTRA_INTENT);
                    if (confirmIntent != null) {
                        final ComponentName target = confirmIntent.resolveActivity(getPackageManager());
                        if (target != null && !getPackageName().equals(target.getPackageName())) {
                            confirmIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                            startActivity(confirmIntent);
                        }
                    }
                    // Leaves the status text unchanged, because the session reports its final
                    // result in a later intent.
                    return;
                case PackageInstaller.STATUS_SUCCESS:
                    statusTextView
                            .setText(R.string.install_status_success);
                    return;
                case PackageInstaller.STATUS_FAILURE:
                case PackageInstaller.STATUS_FAILURE_ABORTED:
                case PackageInstaller.STATUS_FAILURE_BLOCKED:
                case PackageInstaller.STATUS_FAILURE_CONFLICT:
                case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                case PackageInstaller.STATUS_FAILURE_INVALID:
                case PackageInstaller.STATUS_FAILURE_STORAGE:
                    // Every failure code breaks out of the switch and shares the failed text set
                    // after it.
                    break;
                default:
                    statusTextView
                            .setText(R.string.install_status_unknown);
                    return;
            }
        }
        statusTextView.setText(R.string.install_status_failed);
    }
}
