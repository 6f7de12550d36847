/*
 * Draws a filled circle inscribed in the bounds, with the stored letter centred in it. Both are
 * sized from the shorter side of the bounds on every draw. Alpha and colour filter go to both
 * paints alike, so a tint changes circle and letter together.
 */
package app.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** The icon of a bookmark or quick link without a favicon: its first letter on a circle. */
public final class LetterDrawable extends Drawable {
    private final String letter;
    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG), text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterDrawable(Context context, String letter) {
        // toUpperCase uses the default locale, and a null letter throws NullPointerException here.
        this.letter = letter.toUpperCase();
        circle.setColor(0xFF607D8B);
        text.setColor(0xFFFFFFFF);
        text.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The radius is half the shorter side: bounds of 48 by 32 give r = 16, so the circle never
        // spills past either edge.
        float r = Math.min(b.width(), b.height()) / 2f;
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, circle);
        text.setTextSize(r);
        // The ascent is negative and the descent positive, so subtracting their average centres
        // the glyph. With ascent -12 and descent 4 the baseline sits 4 below the centre.
        canvas.drawText(letter, b.exactCenterX(), b.exactCenterY() - (text.descent() + text.ascent()) / 2, text);
    }

    @Override
    public void setAlpha(int alpha) {
        circle.setAlpha(alpha);
        text.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        circle.setColorFilter(filter);
        text.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the corners outside the circle stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
