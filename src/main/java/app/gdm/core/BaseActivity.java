package app.gdm.core;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the stand-alone screens (InstallerActivity, ManageFilters); they use only the
 * plain activity API.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
