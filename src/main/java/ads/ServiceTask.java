/*
 * Runs one of four jobs for a ProgressUpdateTask, chosen by mode. Mode 0 activates the measurement
 * Partner and creates the partner object once, recording the outcome in the owner's flags. Mode 1
 * builds a JSON post of merged launch metadata and submits it to the owner's web services. Mode 2
 * starts a thread running mode 1 when the controller settings are enabled. Any other mode executes
 * the owner's startup task.
 */
package ads;

import android.content.Context;

import com.google.android.gms.internal.ads.lj;

import callbacks.CoordinatorHelper;
import core.StringChecks;
import logging.StringFormats;
import omid.Partner;
import util.SizeFormatter;

public final class ServiceTask implements Runnable {

	public final int mode;
	public final ProgressUpdateTask owner;

	public ServiceTask(ProgressUpdateTask owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0:
				Context context = StringChecks.appContext;
				ProgressUpdateTask task = owner;

				// Activation is tried only while omidActive is false; a failure leaves it false,
				// so a later run of mode 0 tries again.
				if (!task.omidActive && context != null) {
					try {
						Partner.activate(context.getApplicationContext());
						task.omidActive = true;
					} catch (IllegalArgumentException e) {
						StringFormats.log(0, 0, "IllegalArgumentException when " +
							"activating Omid", true);
						task.omidActive = false;
					}
				}

				// If either required-string check throws, omidActive is reset, so omidPartner
				// stays null and activation is retried on a later run.
				if (task.omidActive && task.omidPartner == null) {
					try {
						SizeFormatter.requireNotEmpty("AdColony", "Name is null or empty");
						SizeFormatter.requireNotEmpty("4.8.0", "Version is null or empty");
						task.omidPartner = new lj();
					} catch (IllegalArgumentException e) {
						StringFormats.log(0, 0, "IllegalArgumentException when " +
							"creating Omid Partner", true);
						task.omidActive = false;
					}
				}

				break;
			case 1:
				JsonStore jsonStore = new JsonStore();
				SizeFormatter.putString(jsonStore, "url", ProgressUpdateTask.SERVICE_URL);
				SizeFormatter.putString(jsonStore, "content_type", "application/json");

				task = owner;
				HomePagesHolder metadataInjector = task.getHomePages();
				JsonStore metadata = null;

				BlockingFlag flag = metadataInjector.flag;

				// While the flag is unsignaled, metadata is built, the flag gets up to 2000 ms to
				// be signaled, and the payload is then merged in. Any exception nulls the result
				// and falls through to the rebuild below.
				if (!flag.signaled) {
					try {
						JsonStore launchMetadata = metadataInjector.buildMetadata();

						// Give the flag a short time to be signaled before merging
						if (!flag.signaled) {
							flag.awaitTimeout(2000L);
						}

						metadata = SizeFormatter.merge(launchMetadata,
							metadataInjector.getPayload());
						metadata.removeKey("launch_metadata");
					} catch (Exception e) {
						metadata = null;
					}
				}

				if (metadata == null) {
					metadata = SizeFormatter.merge(metadataInjector.buildMetadata(),
						metadataInjector.getPayload());
					metadata.removeKey("launch_metadata");
				}

				SizeFormatter.putString(jsonStore, "content", metadata.toString());
				SizeFormatter.putString(jsonStore, "url", ProgressUpdateTask.SERVICE_URL);

				// Debug mode adds a dictionaries_mapping object holding fixed request and response
				// ids.
				if (task.debugMode) {
					JsonStore mapping = new JsonStore();
					SizeFormatter.putString(mapping, "request", "la-req-01");
					SizeFormatter.putString(mapping, "response", "la-res-01");
					SizeFormatter.putObject(jsonStore, "dictionaries_mapping", mapping);
				}

				task.webServices.submit(new ServiceRequest(new Message(0, jsonStore,
					"WebServices.post"), new CoordinatorHelper(this,
					27)));
				break;
			case 2:
				if (StringChecks.getController().getSettings().enabled) {
					task = owner;
					new Thread(new ServiceTask(task, 1)).start();
				}

				break;
			default:
				task = owner;
				task.startupTask.execute();
		}
	}
}
