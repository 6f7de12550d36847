/*
 * Runs a PackageInstaller session install of the chosen APK when its view is clicked. It opens a
 * full-install session, hands the Uri, name and open session to InstallerActivity.copyToSession,
 * then commits with an IntentSender aimed back at InstallerActivity. The session is closed by the
 * try block once commit returns; the outcome arrives later through that intent. Any exception from
 * session creation to commit sets the failure status text and shows a short toast instead.
 */
package app.gdm.core;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.InstallerActivity;

/**
 * Writes the chosen APK into a new PackageInstaller session and commits it; the installer reports
 * the status back to InstallerActivity under "talnoTro.gdm.SESSION_API_PACKAGE_INSTALLED".
 */
public final class InstallButtonListener implements View.OnClickListener {
    public final InstallerActivity activity;
    public final Uri apk;
    public final String name;

    public InstallButtonListener(InstallerActivity activity, Uri apk, String name) {
        this.activity = activity;
        this.apk = apk;
        this.name = name;
    }

    @Override
    public void onClick(View view) {
        try {
            PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
            // MODE_FULL_INSTALL asks for a complete package install rather than adding splits to
            // an installed app.
            int sessionId = installer.createSession(
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                // If the copy throws, commit is skipped and the session is closed uncommitted
                // before the catch below runs.
                activity.copyToSession(apk, name, session);
                // Request code 0 with FLAG_UPDATE_CURRENT makes every click reuse one
                // PendingIntent, its extras replaced by the newest Intent.
                Intent status = new Intent(activity, InstallerActivity.class)
                        .setAction("talnoTro.gdm.SESSION_API_PACKAGE_INSTALLED");
                // Mutable, so the installer can add its status extras.
                PendingIntent pending = PendingIntent.getActivity(activity, 0, status,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                // commit returns at once; the installer sends the status to the PendingIntent
                // afterwards.
                session.commit(pending.getIntentSender());
            }
        } catch (Exception e) {
            // onClick runs on the main thread, so the status view and toast can be used directly.
            activity.statusTextView.setText(R.string.install_status_failed);
            Toast.makeText(activity, R.string.install_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
