/*
 * A View that hosts a MaterialProgressDrawable and keeps it sized, drawn and animated. Every
 * constructor chains to the three-argument one, which reads a color and stroke width, builds the
 * drawable and registers this view as its callback, so the drawable's invalidateSelf calls repaint
 * this view. Size changes give the drawable the full view as bounds, and visibility and detach
 * events start and stop its animators.
 */
package brinoria.tamil.rasipalan.horoscope.Progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;


import brinoria.tamil.rasipalan.horoscope.R;

public class MaterialProgressBar extends View {
    private MaterialProgressDrawable progressDrawable;

    public MaterialProgressBar(Context context) {
        this(context,null);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super, so the arc sits on top of any background the view paints.
        progressDrawable.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        progressDrawable.setBounds(0,0,w ,h);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (progressDrawable != null) {
            if (visibility == VISIBLE) {
                progressDrawable.start();
            } else {
                progressDrawable.stop();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reattaching calls onVisibilityChanged, which starts the animators again when VISIBLE.
        if (progressDrawable != null) {
            progressDrawable.stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this match the View ignores the drawable's invalidate requests and the animation
        // never repaints.
        return who == progressDrawable || super.verifyDrawable(who);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.MyProgress);
        // Styleable index 0 is the color, falling back to colorPrimary; index 1 is the stroke
        // width, whose default of 10 is raw pixels, not dp.
        int color = arr.getColor(0,getResources().getColor(R.color.colorPrimary));
        int width = arr.getDimensionPixelSize(1,10);
        arr.recycle();
        progressDrawable = new MaterialProgressDrawable(color,width);
        progressDrawable.setCallback(this);
        // Starts at once only when created visible; otherwise a later onVisibilityChanged to
        // VISIBLE starts it.
        if (getVisibility() == VISIBLE) {
            progressDrawable.start();
        }
    }
}
