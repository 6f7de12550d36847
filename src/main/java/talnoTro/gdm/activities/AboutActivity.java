/*
 * Shows the about screen and routes its three buttons through one click handler: credits start
 * CreditsActivity, policies open PolicySheet as a dialog fragment, and any other view, here the
 * back button, closes the screen.
 */
package talnoTro.gdm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.download.ThemedActivity;
import app.sheets.PolicySheet;
import talnoTro.gdm.R;

/**
 * About the app: its name and version, links to the open-source credits and to the policies.
 */
public class AboutActivity extends ThemedActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.go_back).setOnClickListener(this);
        findViewById(R.id.open_credits).setOnClickListener(this);
        findViewById(R.id.open_policies).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any view other than the two link buttons falls through to finish(), so a new button
        // registered here without its own branch would close the screen.
        if (view.getId() == R.id.open_credits)
            startActivity(new Intent(this, CreditsActivity.class));
        else if (view.getId() == R.id.open_policies)
            new PolicySheet().show(getSupportFragmentManager(), "policiesSheet");
        else
            finish();
    }
}
