/*
 * Adapts a tab holder to the browser action callback, and load() runs one tab action chosen by the
 * integer fixed at construction. That action refreshes the menu's URL text, toggles stop and
 * reload, opens the main menu sheet, or by default goes to the home page. isReady reports whether
 * the reader's carousel is idle, and restore and stopAll hand off to static helpers on
 * TabViewHolder.
 */
package app.download;

import android.view.View;

import talnoTro.gdm.R;

import util.StringChecks;
import app.download.ui.MainMenuSheet;

public final class BrowserTabAction implements BrowserActionCallback {
	public final int action;
	public final TabViewHolder browser;
	/**
	 * Holds the same instance as browser.
	 */
	public final TabViewHolder tab;

	public BrowserTabAction(TabViewHolder browser, int action) {
		this.action = action;
		this.browser = browser;
		this.tab = browser;
	}

	@Override
	public boolean isReady() {
		return browser.reader.carousel.isIdle();
	}

	@Override
	public void load() {
		switch(action) {
			case 0: {
				try {
					// An empty URL, or a failure while reading it, leaves the field blank.
					if(StringChecks.isNotEmpty(browser.currentUrl)) {
						browser.menuController.setUrlText(browser.currentUrl);
					} else {
						browser.menuController.setUrlText("");
					}
				} catch(Exception ignore) {
					browser.menuController.setUrlText("");
				}
			}; break;
			case 1: {
				try {
					// Ignored while a reload is in progress. Otherwise a loading page is stopped
					// and an idle one reloaded from currentUrl, so the button works as a
					// stop/reload toggle.
					if(!browser.isReloading) {
						// Titles are reset to a single space, not to an empty string.
						browser.lastTitle = " ";
						browser.lastSubtitle = " ";
						if(browser.isLoading) {
							if(browser.progressAnimator != null) {
								browser.progressAnimator.cancel();
							}
							browser.webView.stopLoading();
							browser.hideProgress();
						} else {
							browser.showProgress();
							if(StringChecks.isNotEmpty(browser.currentUrl)) {
								browser.webView.loadUrl(browser.currentUrl);
							}
						}
					}
				} catch(Exception ignore) {
				}
			}; break;
			case 5: {
				try {
					final MainMenuSheet mainMenuSheet = new MainMenuSheet();
					mainMenuSheet.show(browser.reader.activity.fragmentManager(), "mainMenuBottomSheet");
				} catch(Exception ignore) {
				}
			}; break;
			// Actions 2 to 4, and any other value not matched above, land here.
			default: {
				String userChosenPrefs = DownloadStore.getHomePage();
				// The stored value NewTab selects the built-in new-tab view instead of a URL.
				if(userChosenPrefs.equals("NewTab")) {
					browser.faviconView.setBackground(null);
					browser.faviconView.setImageBitmap(null);
					browser.faviconView.setBackgroundResource(R.drawable.web_favicon_default);
					browser.webView.stopLoading();
					browser.hasLoadError = true;
					browser.webContainer.setVisibility(View.INVISIBLE);
					browser.coordinatorLayout.setVisibility(View.VISIBLE);
					browser.isReloading = true;
					// The URL shown before the blank page is kept in pendingTitle, with
					// isReloading set.
					browser.pendingTitle = browser.webView.getUrl();
					browser.webView.loadUrl("about:blank");
					TabViewHolder.clearUrlField(browser);
					if(browser.progressAnimator != null) {
						browser.progressAnimator.cancel();
					}
					browser.hideProgress();
					browser.titleText.setText(R.string.webtab_new);
				} else {
					// Any other stored value is treated as a URL, passed to the reader and loaded
					// in this tab's WebView, and progress is shown only if no load is running.
					browser.reader.openUrl(userChosenPrefs, browser);
					browser.coordinatorLayout.setVisibility(View.INVISIBLE);
					browser.isReloading = false;
					browser.webContainer.setVisibility(View.VISIBLE);
					browser.hasLoadError = true;
					browser.webView.loadUrl(userChosenPrefs);
					if(!browser.isLoading) {
						browser.showProgress();
					}
				}
			}; break;
		}
	}

	@Override
	public void restore() {
		TabViewHolder.hideKeyboardAndPause(browser);
	}

	@Override
	public void stopAll() {
		TabViewHolder.expandTab(browser);
	}

}
