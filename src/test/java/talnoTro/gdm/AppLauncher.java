/*
 * Runs as a JUnit test under Robolectric with native graphics and a fixed 360x640dp xhdpi screen.
 * It builds an intent from system properties, starts SplashScreenActivity with it, and follows
 * each newly started activity in turn until none is pending. Then it prints the last activity's
 * class and every visible text in its view tree, and draws its window into a PNG written to -Dpng
 * or to a default under target.
 */
package talnoTro.gdm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import talnoTro.gdm.activities.SplashScreenActivity;

/**
 * The README's start command (not a test): launches SplashScreenActivity with the intent given by
 * -Daction, -Durl and -Dtext, follows the activity it starts, prints what it shows and saves a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Without -Daction the intent is ACTION_MAIN, a plain launcher start.
        Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN));
        if (System.getProperty("url") != null) intent.setData(Uri.parse(System.getProperty("url")));
        if (System.getProperty("text") != null) intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, System.getProperty("text"));
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        // Each pass takes the current activity's next started intent, builds that activity through
        // setup and idles so the work it posts runs. The loop stops at the first activity that
        // starts nothing, which may be the splash itself.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // The class is loaded from the intent's component name, so every followed intent must
            // be explicit; an implicit one would give a null component here.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Resumed: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved: " + png);
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Set text is printed as is; an empty field prints its hint in parentheses, so a blank
            // field with hint Search prints "(Search)"; with neither, nothing is printed.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so a group's texts print before those of its next
            // sibling.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
