/*
 * Checks that moving the segments slider writes its position to the DownloadStore settings at once
 * and refreshes the label. The label's text differs from the position: position 5 shows "16".
 */
package talnoTro.gdm.activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.android.material.slider.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.download.DownloadStore;
import talnoTro.gdm.R;

/** The downloader settings screen stores the default segment count (as the slider position). */
@RunWith(RobolectricTestRunner.class)
public class DownloaderSettingsTest {

    @Test
    public void sliderStoresDefaultSegments() {
        DownloaderSettingsActivity activity = Robolectric.buildActivity(DownloaderSettingsActivity.class).setup().get();
        Slider slider = activity.findViewById(R.id.settings_segments_slider);
        // setValue runs the slider's change listeners, so no further action is needed before the
        // store is read.
        slider.setValue(5);
        // Read through Number so the check holds whichever numeric type the settings field has.
        assertEquals(5, ((Number) DownloadStore.getSettings().m).intValue());
        assertEquals("16", ((TextView) activity.findViewById(R.id.settings_segments_label)).getText().toString());
    }
}
