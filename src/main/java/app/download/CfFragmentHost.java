/*
 * Implemented by a host that shows the CF fragment for a given view.
 */
package app.download;

import android.view.View;

public interface CfFragmentHost {
    void showCFFragment(View view);
}
