/*
 * Reacts to two sliders, chosen by kind. Any kind but 0 treats the callback as a MaterialTextView
 * and the payload as WebSettings, showing the value and applying it as the text zoom. Kind 0
 * treats the callback as the settings activity and the payload as a TextView, turns the slider
 * step into a segment count for display and saves the step to the preferences table.
 */
package app.download;

import android.content.ContentValues;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.google.android.material.textview.MaterialTextView;

import com.google.android.material.slider.Slider;
import talnoTro.gdm.activities.DownloaderSettingsActivity;

public final class SliderListener implements Slider.OnChangeListener
{
    public final KeyEvent.Callback callback;
    public final Object payload;
    public final int kind;

    public SliderListener(final KeyEvent.Callback a, final Object o, final int k)
    {
        kind = k;
        callback = a;
        payload = o;
    }

    @Override
    public void onValueChange(Slider slider, final float f, boolean fromUser)
    {
        Object o = payload;
        KeyEvent.Callback c = callback;
        switch(kind)
        {
            default:
            {
                // The float is truncated, so 120.0 shows as 120 and sets a 120 percent text zoom.
                final int i = (int) f;

                final String text = String.valueOf(i);
                MaterialTextView tv = (MaterialTextView) c;
                tv.setText(text);

                //update webSettings
                WebSettings webSettings = (WebSettings) o;
                webSettings.setTextZoom(i);
            }
            break;
            case 0:
            {
                int i = DownloaderSettingsActivity.initFlag;
                DownloaderSettingsActivity l = (DownloaderSettingsActivity) c;

                TextView tv = (TextView) o;
                int j = (int) f;
                int k = 1;
                // Steps 0 to 6 map to 1, 2, 4, 6, 8, 16 and 32 segments; for example step 3 shows
                // 6. Any other step leaves the label as it was.
                switch(j)
                {
                    default:
                    {
                        break;
                    }
                    case 6:
                    {
                        k = 32;
                        tv.setText(String.valueOf(k));
                        break;
                    }
                    case 5:
                    {
                        k = 16;
                        tv.setText(String.valueOf(k));
                        break;
                    }
                    case 4:
                    {
                        k = 8;
                        tv.setText(String.valueOf(k));
                        break;
                    }
                    case 3:
                    {
                        k = 6;
                        tv.setText(String.valueOf(k));
                        break;
                    }
                    case 2:
                    {
                        k = 4;
                        tv.setText(String.valueOf(k));
                        break;
                    }
                    case 1:
                    {
                        k = 2;
                        tv.setText(String.valueOf(k));
                        break;
                    }
                    case 0:
                    {
                        tv.setText(String.valueOf(k));
                        break;
                    }
                }

                // the slider position is stored, not the segment count
                ContentValues cv = new ContentValues();
                cv.put("uDefaultSegments", j);
                DownloadStore.database.update("userPreferencesTBL", cv, "upId=?", new String[]{ String.valueOf(1) });
            }
            break;
        }
    }
}
