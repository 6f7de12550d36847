/*
 * Steps through find-in-page matches in the owner's WebView: action 0 moves to the previous match
 * and any other action to the next.
 */
package app.download;

import android.view.View;

public final class FindNextClickListener implements View.OnClickListener {
	public final int action;

	public final FindTextWatcher host;

	public FindNextClickListener(FindTextWatcher host, int action) {
		this.action = action;
		this.host = host;
	}

	@Override
    public final void onClick(View v) {
        switch(action) {
            case 0: {
            	// The argument of findNext is the direction, and false searches backward.
            	host.owner.webView.findNext(false);
            }; break;
            default: {
                host.owner.webView.findNext(true);
            }; break;
        }
	}
}
