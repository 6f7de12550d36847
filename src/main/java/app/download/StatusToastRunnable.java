/*
 * Runs the outcome step of a URL probe, mapping each action code to one UrlProbeThread call or
 * toast. Codes 0 and 3 call showError with 1 and 0, codes 1, 6 and 7 call showResult with 0, 2 and
 * 3, and any other value calls showResult with 4. Codes 2, 4 and 5 show the same connection-failed
 * toast.
 */
package app.download;

import android.widget.Toast;

import talnoTro.gdm.R;

public final class StatusToastRunnable implements Runnable {
	public final int action;
	public final UrlProbeThread host;

	public StatusToastRunnable(UrlProbeThread host, int action) {
		this.action = action;
		this.host = host;
	}

	@Override
    public final void run() {
        switch(action) {
            case 0: {
            	UrlProbeThread host = this.host;
                UrlProbeThread.showError(host, 1);
            }; break;
            case 1: {
            	UrlProbeThread host = this.host;
                UrlProbeThread.showResult(host, 0);
            }; break;
            case 2: {
            	// Duration 0 is Toast.LENGTH_SHORT, and the context comes from the probe's own
            	// host.
            	Toast.makeText(host.host.context, R.string.connection_failed, 0).show();
            }; break;
            case 3: {
                UrlProbeThread host = this.host;
                UrlProbeThread.showError(host, 0);
            }; break;
            case 4: {
            	Toast.makeText(host.host.context, R.string.connection_failed, 0).show();
            }; break;
            case 5: {
            	Toast.makeText(host.host.context, R.string.connection_failed, 0).show();
            }; break;
            case 6: {
            	UrlProbeThread host = this.host;
                UrlProbeThread.showResult(host, 2);
            }; break;
            case 7: {
            	UrlProbeThread host = this.host;
                UrlProbeThread.showResult(host, 3);
            }; break;
            default: {
            	UrlProbeThread host = this.host;
                UrlProbeThread.showResult(host, 4);
            }; break;
        }
	}
}
