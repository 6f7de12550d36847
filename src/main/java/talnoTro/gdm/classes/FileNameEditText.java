/*
 * Extends CustomEditText with only the three view constructors, each forwarding its arguments
 * unchanged, so it behaves exactly like its parent.
 */
package talnoTro.gdm.classes;

import android.content.Context;
import android.util.AttributeSet;

/** The file name field of the download dialogs. */
public class FileNameEditText extends CustomEditText {
    public FileNameEditText(Context context) {
        super(context);
    }

    public FileNameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileNameEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
