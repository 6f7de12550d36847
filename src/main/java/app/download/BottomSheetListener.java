/*
 * Lets a host receive the bottom-sheet fragment's freshly created view.
 */
package app.download;

import android.view.View;

public interface BottomSheetListener
{
    void showDFFragment(View v);
}
