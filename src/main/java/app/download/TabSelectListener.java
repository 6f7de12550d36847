/*
 * Tab-layout listener for FirstActivity when type is 0; any other type ignores every event.
 * Selecting a tab moves the activity's pager to that tab's position. When a tab is left while the
 * action bar is visible, the listener clears the selection on that tab's page and then restores
 * the main controls. Position 0 maps to the downloads page and any other position to the completed
 * page.
 */
package app.download;

import android.view.KeyEvent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import talnoTro.gdm.activities.FirstActivity;
import com.google.android.material.tabs.TabLayout;

public final class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public final KeyEvent.Callback host;
    public final int type;
    public TabSelectListener(KeyEvent.Callback host, int type){
        this.type = type;
        this.host = host;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    	switch (type){
    		case 0:{
                ((FirstActivity)host).pager.setCurrentItem(tab.getPosition());
			}
    		break;
    	}
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    	switch (type) {
    		case 0:{
                final var root = ((FirstActivity) host);
                // Cleanup runs only while the action bar is visible; otherwise leaving a tab does
                // nothing beyond the pager change made on selection.
                if (root.actionBar.getVisibility()==View.VISIBLE) {
                    if (tab.getPosition() == 0)
                        root.downloadsPage.cancelSelection();
                    else
                        root.completedPage.removeSelected();
                    root.showMainControls();
                }
    		}
    		break;
    		default:
    			break;
    	}
    }
}
