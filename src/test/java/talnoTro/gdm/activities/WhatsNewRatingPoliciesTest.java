/*
 * Starts MainActivity through BrowserTestSupport with two further arguments. With 0 and 0 the
 * what's-new sheet appears and no rating sheet does. With 9 and a time eleven days back, the
 * rating sheet is up at once, pressing sure starts a store intent, and AppRate no longer wants to
 * ask. The last test opens the policies sheet from AboutActivity and follows its terms link.
 */
package talnoTro.gdm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hotchemi.android.rate.AppRate;
import talnoTro.gdm.R;

/** What's new on the first start, the rating prompt once android-rate's conditions hold, the policies from About. */
@RunWith(RobolectricTestRunner.class)
public class WhatsNewRatingPoliciesTest {

    @Test
    public void firstStartShowsWhatsNewFromItsAsset() throws InterruptedException {
        MainActivity main = BrowserTestSupport.start(new Intent(Intent.ACTION_MAIN), 0, 0).get();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("rateAppSheet"));
        // The what's-new sheet appears later than the start, so this polls up to 250 rounds for
        // its tag.
        for (int i = 0; i < 250 && main.getSupportFragmentManager().findFragmentByTag("whatsNewSheet") == null; i++)
            DownloaderTestSupport.settle(1);
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("whatsNewSheet");
        TextView text = sheet.getDialog().findViewById(R.id.what_is_new_text);
        assertTrue(text.getText().toString().startsWith("- Browse with tabs"));
    }

    @Test
    public void tenthStartAfterTenDaysAsksForARatingAndRatingEndsIt() {
        // 11 × 24 × 60 × 60 × 1000 = 950,400,000 ms, eleven days; the long literal makes the whole
        // product long before it is subtracted from the current time.
        long elevenDaysAgo = System.currentTimeMillis() - 11L * 24 * 60 * 60 * 1000;
        MainActivity main = BrowserTestSupport.start(new Intent(Intent.ACTION_MAIN), 9, elevenDaysAgo).get();
        // No polling here: the rating sheet must already be added by the time start returns.
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("rateAppSheet");
        sheet.getDialog().findViewById(R.id.rate_btnSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link ends with ?id= followed by this app's package name.
        assertTrue(store.getDataString().endsWith("?id=" + main.getPackageName()));
        // After rating, android-rate's conditions no longer call for the dialog.
        assertFalse(AppRate.with(main).shouldShowRateDialog());
    }

    @Test
    public void aboutOpensThePoliciesAndTheTermsLink() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.open_policies).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("policiesSheet");
        sheet.getDialog().findViewById(R.id.policies_btnTandC).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertTrue(terms.getDataString().contains("terms"));
    }
}
