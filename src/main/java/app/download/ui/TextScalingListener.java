/*
 * Callback through which TextScalingSheet passes its newly created view to its host.
 */
package app.download.ui;

import android.view.View;

public interface TextScalingListener {
  void showTextScalingPopup(View view);
}
