/*
 * Implemented by the host activity to populate the connection-info sheet's view.
 */
package app.download.ui;

import android.view.View;

public interface ConnectionInfoListener {
    void showConnectionInformationDialog(View view);
}
