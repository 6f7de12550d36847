package app.download;

import android.view.KeyEvent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import talnoTro.gdm.activities.FirstActivity;
import pager.ViewPagerDragState;
import tabs.TabItem;
import tabs.TabSelectedListener;

public final class TabSelectListener implements TabSelectedListener {
    public final KeyEvent.Callback host;
    public final int type;
    /**
     * Type 0 expects the host to be FirstActivity; any other type expects a ViewPager2.
     */
    public TabSelectListener(KeyEvent.Callback host, int type){
        this.type = type;
        this.host = host;
    }

    private final void onTabReselected(TabItem tab) {}

    @Override
    public void onTabSelected(TabItem tab) {
    	switch (type){
    		case 0:{
                ((FirstActivity)host).pager.setCurrentItem(tab.position);
			}
    		break;
    		default:{
                final var view = (ViewPager2) host;
                final var position = tab.position;
                var x = view.x;
                var pos = ((ViewPagerDragState)x.l);
                // The pager cannot change item mid fake drag, so this fails fast instead of
                // selecting.
                if(pos.isFakeDragging) throw new IllegalStateException("Cannot change current item when ViewPager2 is fake dragging");
                view.b(position);
            }
    	}
    }

    @Override
    public void onTabUnselected(TabItem tab) {
    	switch (type) {
    		case 0:{
                final var root = ((FirstActivity) host);
                // Leaving a tab while the action bar shows clears that page's selection: position
                // 0 is downloads, any other is completed.
                if (root.actionBar.getVisibility()==View.VISIBLE) {
                    if (tab.position == 0)
                        root.downloadsPage.cancelSelection();
                    else
                        root.completedPage.clearSelection();
                    root.showMainControls();
                }
    		}
    		break;
    		default:
    			break;
    	}
    }
}
