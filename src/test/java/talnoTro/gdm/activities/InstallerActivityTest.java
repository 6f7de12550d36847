/*
 * Drives InstallerActivity end to end under Robolectric. A content URI is backed by a 40000-byte
 * stream, the activity is started with that URI and a file name, and its install button is
 * clicked. The test checks that the stream was drained into exactly one installer session. It then
 * makes the shadow installer report success and feeds the status intent back through onNewIntent
 * twice, once as success and once as failure, checking the status text after each.
 */
package talnoTro.gdm.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import talnoTro.gdm.R;

/** The chosen APK goes into a PackageInstaller session and the status sent back is shown. */
@RunWith(RobolectricTestRunner.class)
public class InstallerActivityTest {

    @Test
    public void writesApkIntoSessionAndShowsReturnedStatus() {
        Uri apk = Uri.parse("content://talnoTro.gdm.test/app.apk");
        ByteArrayInputStream apkBytes = new ByteArrayInputStream(new byte[40000]);
        // Registers the stream with the shadow resolver, so opening this content URI from the
        // activity reads these bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(apk, apkBytes);
        // The URI travels as a string extra under uriString, with the file name beside it under
        // fileName.
        Intent start = new Intent().putExtra("uriString", apk.toString()).putExtra("fileName", "app.apk");
        ActivityController<InstallerActivity> controller = Robolectric.buildActivity(InstallerActivity.class, start).setup();
        InstallerActivity activity = controller.get();

        activity.findViewById(R.id.installBtn).performClick();

        // available() of 0 means all 40000 bytes were consumed by the install step, not just a
        // first buffer.
        assertEquals(0, apkBytes.available());
        PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
        assertEquals(1, installer.getAllSessions().size());
        // The shadow installer does not finish sessions by itself. Marking this session's id as
        // succeeding makes it post the status intent, and idling the main looper delivers it.
        shadowOf(installer).setSessionSucceeds(installer.getAllSessions().get(0).getSessionId());
        shadowOf(Looper.getMainLooper()).idle();
        // The status comes back as a started-activity intent, so it is taken from the shadow's
        // queue of started activities.
        Intent status = shadowOf(activity).getNextStartedActivity();
        assertEquals("talnoTro.gdm.SESSION_API_PACKAGE_INSTALLED", status.getAction());
        // The shadow installer sends no extras; the real one adds the status to this intent.
        status.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS);
        // newIntent routes the intent to the running activity's onNewIntent.
        controller.newIntent(status);
        assertEquals(activity.getString(R.string.install_status_success),
                ((TextView) activity.findViewById(R.id.installStatusTV)).getText().toString());
        // A copy of the same intent, with EXTRA_STATUS overwritten to STATUS_FAILURE, checks the
        // other branch on the same activity.
        controller.newIntent(new Intent(status).putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE));
        assertEquals(activity.getString(R.string.install_status_failed),
                ((TextView) activity.findViewById(R.id.installStatusTV)).getText().toString());
    }
}
