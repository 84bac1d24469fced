/*
 * Stacks a title TextView over a description TextView, both centred, inside a vertical
 * LinearLayout. It paints its own rounded background in onDraw, which runs before the children are
 * drawn, so the text appears on top of the card. The card is drawn in the Paint's colour, which is
 * black until setColor is called. The title and content setters only forward text, size and
 * typeface to the matching child. Every draw also records the view's screen position in location.
 */
package smartdevelop.ir.eram.showcaseviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

// Rounded card showing a title above a description.
class GuideMessageView extends LinearLayout {
    private TextView contentTextView;
    /**
     * Holds x and y on screen after each draw. It is package-visible, so other classes in this
     * package can read it.
     */
    int[] location;
    private Paint paint;
    private RectF rect;
    private TextView titleTextView;

    GuideMessageView(Context context) {
        super(context);
        this.location = new int[2];
        // Padding is 10dp outside and 3dp between title and description. For example, density 2.0
        // gives 20px and 6px.
        final float density = context.getResources().getDisplayMetrics().density;
        // ViewGroups skip onDraw by default. Without this line the rounded background would never
        // be painted.
        setWillNotDraw(false);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        this.rect = new RectF();
        (this.paint = new Paint(Paint.ANTI_ALIAS_FLAG)).setStrokeCap(Paint.Cap.ROUND);
        final int padding = (int) (10.0f * density);
        final int innerPadding = (int) (density * 3.0f);
        (this.titleTextView = new TextView(context)).setPadding(padding, padding, padding, innerPadding);
        this.titleTextView.setGravity(Gravity.CENTER);
        // The default sizes are in dp, so they ignore the user's font scale. The setTitleTextSize
        // and setContentTextSize setters use sp, which follows it.
        this.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        this.titleTextView.setTextColor(Color.BLACK);
        this.addView(this.titleTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        (this.contentTextView = new TextView(context)).setTextColor(Color.BLACK);
        this.contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        this.contentTextView.setPadding(padding, innerPadding, padding, padding);
        this.contentTextView.setGravity(Gravity.CENTER);
        this.addView(this.contentTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setColor(final int color) {
        // setColor overwrites the alpha as well, so the card's final alpha comes from the given
        // colour. For example, 0x80FFFFFF gives a half-transparent white card.
        this.paint.setAlpha(255);
        this.paint.setColor(color);
        this.invalidate();
    }

    public void setContentSpan(final Spannable text) {
        this.contentTextView.setText(text);
    }

    public void setContentText(final String text) {
        this.contentTextView.setText(text);
    }

    public void setContentTextSize(final int size) {
        // Later calls replace the 14dp default with a size in sp.
        this.contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setContentTypeface(final Typeface typeface) {
        this.contentTextView.setTypeface(typeface);
    }

    public void setTitle(final String text) {
        // A null title removes the title view instead of blanking it.
        if (text == null) {
            this.removeView(this.titleTextView);
            return;
        }
        this.titleTextView.setText(text);
    }

    public void setTitleTextSize(final int size) {
        this.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTitleTypeface(final Typeface typeface) {
        this.titleTextView.setTypeface(typeface);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        this.getLocationOnScreen(this.location);
        // The rectangle is inset by this layout's own padding, not by the 10dp padding of the text
        // views. With no padding set, the card fills the whole view.
        this.rect.set(this.getPaddingLeft(), this.getPaddingTop(), this.getWidth() - this.getPaddingRight(), this.getHeight() - this.getPaddingBottom());
        // The 15px corner radius is not scaled by density.
        canvas.drawRoundRect(this.rect, 15.0f, 15.0f, this.paint);
    }
}
