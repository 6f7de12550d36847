/*
 * Serves two buttons chosen by index: index 0 spins the image button once, guarded by the
 * activity's isRotating flag, and any other index toggles between dark and light theme when the
 * activity's settings.e() returns true, swapping the button's icon.
 */
package app.download;

import android.view.View;
import android.widget.ImageButton;

import app.res.ResourceLoader;
import app.worker.LoadTask;
import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;

public final class RotateButtonClickListener implements View.OnClickListener
{
    public final int i;
    public final MainActivity mainActivity;
    public final ImageButton imgButton;

    public RotateButtonClickListener(MainActivity activity, final ImageButton imgBtn, final int index)
    {
        i = index;
        mainActivity = activity;
        imgButton = imgBtn;
    }

    @Override
    public void onClick(View view)
    {
        final ImageButton imageButton = imgButton;
        MainActivity mA = mainActivity;
        switch(i)
        {
            default:
            {
                if(mA.settings.e())
                {
                    // Going to light theme also starts LoadTask with 2 and asks the user to
                    // relaunch, while going dark applies at once through applyDarkTheme.
                    boolean isDarkTheme = mA.darkTheme;
                    if(isDarkTheme)
                    {
                        mA.darkTheme = false;
                        mA.readerController.applyTheme(false);
                        imageButton.setImageDrawable(ResourceLoader.getDrawable(mA, R.drawable.ic_baseline_night_48));
                        new LoadTask(mA, 2).start();
                        mA.showToast(R.string.relaunchtodarktheme);
                    }
                    else
                    {
                        mA.darkTheme = true;
                        mA.readerController.applyTheme(true);
                        mA.applyDarkTheme();
                        imageButton.setImageDrawable(ResourceLoader.getDrawable(mA, R.drawable.ic_baseline_day_48));
                    }
                }
                break;
            }
            case 0:
            {
                int i = MainActivity.initFlag;

                try
                {
                    // The flag stops a second tap from stacking spins; it is set before the
                    // animation starts, and this listener clears it only if starting throws.
                    if(!mA.isRotating)
                    {
                        mA.isRotating = true;
                        // One full 360-degree turn over 350 ms on a hardware layer, then
                        // BackgroundTask with 0 runs as the end action.
                        imageButton.animate().withLayer().rotationBy(360f).withEndAction(new BackgroundTask(mA, 0)).setDuration(350L).start();
                    }
                }
                catch(Exception e)
                {
                    try
                    {
                        mA.isRotating = false;
                    }
                    catch(Exception ignore){}
                }
                break;
            }
        }
    }
}
