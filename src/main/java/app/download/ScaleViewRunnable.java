/*
 * Resets a page view after a swipe animation so it can be reused. The card inside gets the swipe
 * listener's corner radius and a refreshed shape, the view is scaled to 60 percent, and the pager
 * adapter takes it for recycling. Both branches do the same work, so the action value does not
 * change the result.
 */
package app.download;

import android.view.View;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.CustomMCV;

public final class ScaleViewRunnable implements Runnable {
	public final int action;

	public final SwipeTouchListener host;
	public final View view;

	public ScaleViewRunnable(SwipeTouchListener host, View view, int action) {
		this.action = action;
		this.host = host;
		this.view = view;
	}

	@Override
    public final void run() {
        switch(action) {
            case 0: {
            	SwipeTouchListener host = this.host;
                View view = this.view;
                int resId = R.id.cardView;
                // The view must contain a CustomMCV with id cardView, or the cast and the calls
                // below fail.
                CustomMCV mcv = (CustomMCV) view.findViewById(resId);
                float cornerRadius = host.cornerRadius;
                mcv.setRadius(cornerRadius);
                mcv.updateShape();
                view.setScaleX(0.6F);
                view.setScaleY(0.6F);
                host.pagerAdapter.recycleView(view);
            }; break;
            default: {
            	SwipeTouchListener host = this.host;
                View view = this.view;
                int resId = R.id.cardView;
                CustomMCV mcv = (CustomMCV) view.findViewById(resId);
                float cornerRadius = host.cornerRadius;
                mcv.setRadius(cornerRadius);
                mcv.updateShape();
                view.setScaleX(0.6F);
                view.setScaleY(0.6F);
                host.pagerAdapter.recycleView(view);
            }; break;
        }
	}
}
