package smartdevelop.ir.eram.showcaseviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Spannable;
import android.widget.LinearLayout;
import android.widget.TextView;

// Rounded card showing a title above a description.
class a_2 extends LinearLayout {
    private TextView d;
    int[] n;
    private Paint a;
    private RectF b;
    private TextView c;

    a_2(Context context) {
        super(context);
        this.n = new int[2];
        // Padding is 10dp outside and 3dp between title and description. For example, density 2.0
        // gives 20px and 6px.
        final float density = context.getResources().getDisplayMetrics().density;
        // ViewGroups skip onDraw by default. Without this line the rounded background would never
        // be painted.
        setWillNotDraw(false);
        setOrientation(1);
        setGravity(17);
        this.b = new RectF();
        (this.a = new Paint(1)).setStrokeCap(Paint.Cap.ROUND);
        final int padding = (int) (10.0f * density);
        final int innerPadding = (int) (density * 3.0f);
        (this.c = new TextView(context)).setPadding(padding, padding, padding, innerPadding);
        this.c.setGravity(17);
        this.c.setTextSize(1, 18.0f);
        // -16777216 is opaque black, 0xFF000000.
        this.c.setTextColor(-16777216);
        this.addView(this.c, new LinearLayout.LayoutParams(-2, -2));
        (this.d = new TextView(context)).setTextColor(-16777216);
        this.d.setTextSize(1, 14.0f);
        this.d.setPadding(padding, innerPadding, padding, padding);
        this.d.setGravity(17);
        this.addView(this.d, new LinearLayout.LayoutParams(-2, -2));
    }

    public void a(final int color) {
        this.a.setAlpha(255);
        this.a.setColor(color);
        this.invalidate();
    }

    public void b(final Spannable text) {
        this.d.setText(text);
    }

    public void c(final String text) {
        this.d.setText(text);
    }

    /**
     * Unit 2 is sp, while the constructor sizes use unit 1, dip.
     */
    public void d(final int size) {
        this.d.setTextSize(2, size);
    }

    public void e(final Typeface typeface) {
        this.d.setTypeface(typeface);
    }

    public void f(final String text) {
        // A null title removes the title view instead of blanking it.
        if (text == null) {
            this.removeView(this.c);
            return;
        }
        this.c.setText(text);
    }

    public void g(final int size) {
        this.c.setTextSize(2, size);
    }

    public void h(final Typeface typeface) {
        this.c.setTypeface(typeface);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        this.getLocationOnScreen(this.n);
        this.b.set(this.getPaddingLeft(), this.getPaddingTop(), this.getWidth() - this.getPaddingRight(), this.getHeight() - this.getPaddingBottom());
        // The 15px corner radius is not scaled by density.
        canvas.drawRoundRect(this.b, 15.0f, 15.0f, this.a);
    }
}
