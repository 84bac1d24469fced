/*
 * Each build call returns an anonymous Drawable that keeps the text, colour and radius. It paints
 * them at its current bounds on every draw, so one drawable fits whatever size its view gives it.
 */
package app.notify;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** Makes badge drawables: a short text in white on a rounded rectangle of one colour. */
public class TextDrawableFactory {

    public static TextDrawableFactory builder() {
        return new TextDrawableFactory();
    }

    /** The text centred on a rectangle of the colour, its corners rounded by radius pixels. */
    public Drawable build(String text, int color, int radius) {
        return new Drawable() {
            private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            private final Paint letters = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public void draw(Canvas canvas) {
                Rect bounds = getBounds();
                fill.setColor(color);
                canvas.drawRoundRect(new RectF(bounds), radius, radius, fill);
                letters.setColor(Color.WHITE);
                letters.setTextAlign(Paint.Align.CENTER);
                // Text size is half the bounds height, so a badge 96 pixels tall draws 48-pixel
                // letters.
                letters.setTextSize(bounds.height() / 2f);
                // ascent is negative and descent is positive, so subtracting their mean from
                // centerY puts the middle of the glyphs on the centre line. With ascent -40 and
                // descent 10, the baseline sits 15 pixels below the centre.
                float baseline = bounds.centerY() - (letters.descent() + letters.ascent()) / 2;
                canvas.drawText(text, bounds.centerX(), baseline, letters);
            }

            @Override
            public void setAlpha(int alpha) {
                fill.setAlpha(alpha);
                letters.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                fill.setColorFilter(colorFilter);
                letters.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                // Reported as translucent because the rounded corners leave some pixels uncovered.
                return PixelFormat.TRANSLUCENT;
            }
        };
    }
}
