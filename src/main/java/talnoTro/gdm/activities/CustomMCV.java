package talnoTro.gdm.activities;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.card.MaterialCardView;

import app.download.BrowserActionCallback;

/** The card that holds one browser tab; it carries the tab's action callback. */
public class CustomMCV extends MaterialCardView {
    public BrowserActionCallback tabAction;

    public CustomMCV(Context context) {
        super(context);
    }

    public CustomMCV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMCV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(BrowserActionCallback tabAction) {
        this.tabAction = tabAction;
    }

    /** Redraws the card after its radius or elevation changed. */
    public void updateShape() {
        // invalidate redraws the content. invalidateOutline recomputes the outline behind the
        // shadow and the corner clipping, which a radius or elevation change needs.
        invalidate();
        invalidateOutline();
    }

    /**
     * Same as updateShape.
     */
    public void refresh() {
        updateShape();
    }
}
