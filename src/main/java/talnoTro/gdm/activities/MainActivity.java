package talnoTro.gdm.activities;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import talnoTro.gdm.R;

/**
 * The browser's main screen, started by SplashScreenActivity with the extra "urlString": "1" for a
 * normal start, "0" for an input that was absent, else a URL or text to open.
 */
public class MainActivity extends AppCompatActivity {

    public CoordinatorLayout coordinatorLayout;
    public String urlString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        // Until the browser's classes (ReaderController, TabViewHolder) join the build, the screen
        // shows one tab's layout: the URL bar and the home screen.
        getLayoutInflater().inflate(R.layout.browser_tab, findViewById(R.id.contentFrame));
        urlString = getIntent().getStringExtra("urlString");
        if (urlString != null && !"1".equals(urlString) && !"0".equals(urlString)) {
            ((EditText) findViewById(R.id.webUrl)).setText(urlString);
        }
    }
}
