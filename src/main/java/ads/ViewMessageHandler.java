/*
 * Dispatches a message to one AdVideoView action chosen by mode, acting only when
 * AdVideoView.isTarget accepts the message for this view. The actions are play, reposition and
 * resize, show or hide, pause, seek, or set the volume and reply with success. The close button
 * follows geometry and visibility changes only when closeVisible is set and the button exists.
 */
package ads;

import android.view.View;
import android.widget.FrameLayout;

import core.StringChecks;
import util.SizeFormatter;

public final class ViewMessageHandler implements MessageHandler {

	public final int mode;
	public final AdVideoView target;

	public ViewMessageHandler(AdVideoView webView, int mode) {
		this.mode = mode;
		target = webView;
	}

	@Override
	public final void handle(Message message) {
		switch (mode) {
			case 0:
				if (AdVideoView.isTarget(target, message)) target.play();
				return;

			case 1:
				if (AdVideoView.isTarget(target, message)) {
					AdVideoView view = target;
					JsonStore json = message.data;

					// Geometry is stored on the view and then applied as margins and size, so the
					// cast requires the view's layout params to be FrameLayout.LayoutParams.
					view.x = json.optInt("x");
					view.y = json.optInt("y");
					view.width = json.optInt("width");
					view.height = json.optInt("height");

					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
					params.setMargins(view.x, view.y, 0, 0);
					params.width = view.width;
					params.height = view.height;
					view.setLayoutParams(params);
					if (view.closeVisible && view.closeButton != null) {
						params = new FrameLayout.LayoutParams(
								(int) (4 * view.density),
								(int) (4 * view.density));
						// The top margin comes from the ad view's y position minus the button
						// size.
						params.setMargins(0, view.adView.y - (int) (4 * view.density), 0, 0);
						params.gravity = 0;
						view.closeButton.setLayoutParams(params);
					}
				}
				return;

			case 2:
				if (AdVideoView.isTarget(target, message)) {
					int mode = message.data.getBoolean("visible") ? View.VISIBLE : View.INVISIBLE;
					target.setVisibility(mode);

					if (!target.closeVisible || target.closeButton == null) return;
					target.closeButton.setVisibility(mode);
				}
				return;

			case 3:
				if (AdVideoView.isTarget(target, message)) target.pause();
				return;

			case 4:
				if (AdVideoView.isTarget(target, message)) {
					AdVideoView view = target;
					// Seeks are ignored until the player is prepared. ended is cleared first and
					// set again only when the target second equals the duration in whole seconds;
					// for example, 30500 ms gives 30, so seeking to 30 marks the video ended.
					if (!view.prepared) return;

					if (view.ended) view.ended = false;

					view.pendingMessage = message;
					// Both values are in seconds
					int endTime = message.data.optInt("time");
					int duration = view.mediaPlayer.getDuration() / 1000;
					view.mediaPlayer.setOnSeekCompleteListener(view);
					view.mediaPlayer.seekTo(endTime * 1000);
					if (duration == endTime) view.ended = true;
				}
				return;

			default:
				// The volume defaults to 0.0 when missing and is applied to both channels; the
				// read is synchronized on the wrapped JSONObject.
				if (AdVideoView.isTarget(target, message) && target.prepared) {
					JsonStore json = message.data;
					double optDouble;
					synchronized (json.jsonObject) {
						optDouble = json.jsonObject.optDouble("volume", 0.0);
					}
					float volume = (float) optDouble;

					AudioState q = StringChecks.getController().audioState;
					target.mediaPlayer.setVolume(volume, volume);

					JsonStore event = new JsonStore();
					SizeFormatter.putBoolean(event, "success", true);
					message.reply(event).send();
				}
		}
	}
}
