/*
 * Extends CustomEditText so that choosing paste from the text context menu notifies every
 * registered UrlCallback, after the superclass has done the paste.
 */
package talnoTro.gdm.classes;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import app.input.UrlCallback;

/** A URL field that tells its listeners when a URL is pasted into it. */
public class URLEditText extends CustomEditText {
    /**
     * Callers add listeners to this list directly, and it is walked in insertion order on each
     * paste; a listener that changes the list from its callback would make the loop throw
     * ConcurrentModificationException.
     */
    public final ArrayList<UrlCallback> listeners = new ArrayList<>();

    public URLEditText(Context context) {
        super(context);
    }

    public URLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public URLEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The superclass handles the item first, so listeners see the field already holding the
        // pasted text. Its result is returned unchanged, and other items such as cut or copy skip
        // the loop.
        boolean handled = super.onTextContextMenuItem(id);
        if (id == android.R.id.paste) {
            for (UrlCallback listener : listeners) {
                listener.onUrlSubmitted();
            }
        }
        return handled;
    }
}
