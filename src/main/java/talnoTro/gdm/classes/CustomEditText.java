/*
 * Subclasses TextInputEditText with the three standard view constructors, each passing its
 * arguments unchanged to the superclass, so the field can be inflated from layouts and extended by
 * the app's other text fields.
 */
package talnoTro.gdm.classes;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

/** The app's text field (search, URL bar, list filters). */
public class CustomEditText extends TextInputEditText {
    public CustomEditText(Context context) {
        super(context);
    }

    /**
     * The two-argument form is the one layout inflation calls, so a field declared in XML needs
     * it.
     */
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
