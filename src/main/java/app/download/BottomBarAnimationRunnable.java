/*
 * Runs the steps of a tab-card animation in a bottom bar carousel. The action picks the step, and
 * most steps schedule the next one as an end action. Action 1 scales the view back to full size
 * and hides the bottom bar and FAB, then action 0 selects the card's tab. Action 2 shrinks the
 * view, 3 slides it by the host width, and the default step restores the card. Only action 0 and
 * the default step clear the carousel's animating flag, and they end their chains.
 */
package app.download;

import android.view.View;

import com.google.android.material.bottomappbar.BottomAppBar;

import talnoTro.gdm.activities.CustomMCV;

public final class BottomBarAnimationRunnable implements Runnable {
	public final int action;
	public final BottomBarCarousel host;
	public final View view;
	public final CustomMCV card;

	public BottomBarAnimationRunnable(BottomBarCarousel host, View view, CustomMCV card, int action) {
		this.action = action;
		this.host = host;
		this.view = view;
		this.card = card;
	}

	@Override
	public final void run() {
		switch(action) {
			case 0: {
				CustomMCV card = this.card;
				View view = this.view;
				BottomBarCarousel host = this.host;
				try {
					// The selected card gets the carousel's selected elevation, and the default
					// step puts back the normal one.
					card.setCardElevation(host.selectedElevation);
					host.selectedView = view;
					TabViewHolder browser = ((BrowserTabAction) card.tabAction).browser;
					TabViewHolder.onTabCardSelected(browser);
					browser.searchPanel.setVisibility(View.INVISIBLE);
					browser.isContentVisible = false;
					TabViewHolder.resumeTab(browser, false);
				} finally {
					try {
						host.animating = false;
					} catch (Exception e) {
						try {
							host.animating = false;
						} catch (Exception ignored) {
						}
					}
				}
			}; break;
			case 1: {
				BottomBarCarousel tabCarousel = host;
				// A 175 ms scale to full size, and when it ends action 0 completes the selection.
				view.animate().scaleY(1.0F).scaleX(1.0F).setDuration(175L).withEndAction(new BottomBarAnimationRunnable(tabCarousel, view, card, 0))
						.start();
				BottomAppBar bottomAppBar = tabCarousel.bottomAppBar;
				bottomAppBar.getBehavior().slideDown(bottomAppBar);
				tabCarousel.fab.hide();
			}; break;
			case 2: {
				View scaledView = view;
				scaledView.animate().scaleX(0.6F).scaleY(0.6F).setDuration(175L).withEndAction(new BottomBarAnimationRunnable(host, scaledView, card, 3));
			}; break;
			case 3: {
				View movedView = view;
				// Uses the constructor that takes card before view, and moves the view to an x
				// offset equal to the host width.
				movedView.animate().translationX(host.width).setDuration(175L).withEndAction(new BottomBarAnimationRunnable(host, card, movedView, 4));
			}; break;
			default: {
				BottomBarCarousel tabCarousel = host;
				float elevation = tabCarousel.elevation;
				card.setCardElevation(elevation);
				// The card is set up again in the recycler before the flag lets the next animation
				// start.
				tabCarousel.setupCard(view, tabCarousel.recycler);
				tabCarousel.animating = false;
			}
		}
	}

	/**
	 * Same fields as the first constructor, with card and view swapped in the argument list.
	 */
	public BottomBarAnimationRunnable(BottomBarCarousel host, CustomMCV card, View view, int action) {
		this.action = action;
		this.host = host;
		this.card = card;
		this.view = view;
	}
}
