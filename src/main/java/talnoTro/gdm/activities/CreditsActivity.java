package talnoTro.gdm.activities;

import android.os.Bundle;
import android.widget.TextView;

import app.download.ThemedActivity;
import app.ui.listeners.DialogDismissTask;
import talnoTro.gdm.R;

/**
 * Shows the open-source notices of assets/license.txt: DialogDismissTask kind 14 reads the file off
 * the main thread and hands the text to {@link #openUrl} on it.
 */
public class CreditsActivity extends ThemedActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);
        findViewById(R.id.go_back).setOnClickListener(v -> finish());
        // onCreate runs again when the activity is recreated, so a rotation starts another read on
        // a new thread.
        new Thread(new DialogDismissTask(this, 14)).start();
    }

    /** Shows the notices; null (the file could not be read) leaves the screen empty. */
    public static void openUrl(CreditsActivity activity, String notices) {
        ((TextView) activity.findViewById(R.id.credits_text)).setText(notices);
    }
}
