/*
 * Draws an indeterminate spinner: a single stroked arc inside the bounds, whose start angle and
 * sweep come from four pieces of state. Two endless ObjectAnimators write angle and arc through
 * the Property objects at the end of the class, and each setter calls invalidateSelf so the host
 * repaints. Each repeat of the arc animator runs advanceRotation, which moves reversed and
 * rotationOffset on to the next phase. start and stop run or cancel both animators together,
 * guarded by the running flag.
 */
package brinoria.tamil.rasipalan.horoscope.Progress;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class MaterialProgressDrawable extends Drawable implements Animatable {
    private final RectF arcBounds;
    private float strokeWidth;
    private Paint paint;
    /**
     * angle and arc are written only by the animators; reversed and rotationOffset change only in
     * advanceRotation and keep their values across stop and start.
     */
    private float angle;
    private float rotationOffset;
    private boolean reversed;
    private float arc;
    private boolean running;
    private static final Interpolator linearInterpolator = new LinearInterpolator();
    private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private ObjectAnimator rotationAnimator;
    private ObjectAnimator arcAnimator;

    public MaterialProgressDrawable(int color, float width) {
        arcBounds = new RectF();
        strokeWidth = width;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        // The Property fields further down are initialized before this constructor body runs, so
        // setupAnimators sees them assigned.
        setupAnimators();
    }
    private void setupAnimators() {
        // Explicit start and end values, so each run goes 0 to 360 every 2 s, linear and endless.
        rotationAnimator = ObjectAnimator.ofFloat(this, angleProperty, 0f, 360f);
        rotationAnimator.setInterpolator(linearInterpolator);
        rotationAnimator.setDuration(2000);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Animates arc from 0 to 300 every 600 ms. Each repeat flips
        // the phase.
        arcAnimator = ObjectAnimator.ofFloat(this, arcProperty, 0f, 300f);
        arcAnimator.setInterpolator(decelerateInterpolator);
        arcAnimator.setDuration(600);
        arcAnimator.setRepeatMode(ValueAnimator.RESTART);
        arcAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Only repeat events do work: each one is where arc jumps back to 0, so the phase has to
        // change at exactly that moment.
        arcAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                advanceRotation();
            }
        });
    }
    // Flips the sweep direction; the offset moves on every second repeat
    private void advanceRotation(){
        reversed ^= true;
        if (reversed){
            // The offset steps only when entering the reversed phase, which keeps the arc
            // continuous: the start goes from angle - offset + 300 to angle - (offset + 60), the
            // same direction modulo 360.
            rotationOffset = (rotationOffset + 60) % 360;
        }
    }

    public float getAngle() {
        return angle;
    }

    public float getArc() {
        return arc;
    }

    public void setAngle(float angle) {
        this.angle = angle;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Sweep always lies between 30 and 330 degrees. Example, not reversed, angle 50, offset 0,
        // arc 100: start 150, sweep 230. Forward phase shrinks the sweep from 330 to 30 while the
        // start advances; reversed phase grows it from 30 back to 330 from a fixed start.
        float angle = this.angle - rotationOffset;
        float arc = this.arc;
        if (!reversed) {
            angle += arc;
            arc = (360 - arc) - 30;
        }else {
            arc = arc + 30;
        }
        canvas.drawArc(arcBounds, angle, arc, false, paint);
    }

    public void setArc(float arc) {
        this.arc = arc;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Insets by half the stroke plus 0.5 px, so the stroke stays inside the bounds: bounds 0
        // to 100 with stroke 10 give 5.5 to 94.5.
        this.arcBounds.left=bounds.left+strokeWidth/2f+0.5f;
        this.arcBounds.right=bounds.right-strokeWidth/2f-0.5f;
        this.arcBounds.top = bounds.top + strokeWidth/2f + 0.5f;
        this.arcBounds.bottom= bounds.bottom - strokeWidth/2f - 0.5f;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because only the arc's pixels are painted.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // The guard keeps a second start from restarting both animators from their first values.
        if(isRunning()){
            return;
        }
        running = true;
        rotationAnimator.start();
        arcAnimator.start();
        invalidateSelf();
    }

    @Override
    public void stop() {
        if(!isRunning()){
            return;
        }
        running = false;
        // Cancelling leaves angle and arc at their current values; the empty cancel listener
        // changes no phase state.
        rotationAnimator.cancel();
        arcAnimator.cancel();
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }
    private Property<MaterialProgressDrawable,Float> angleProperty = new Property<MaterialProgressDrawable, Float>(Float.class,"angle") {
        @Override
        public Float get(MaterialProgressDrawable object) {
            return object.getAngle();
        }

        @Override
        public void set(MaterialProgressDrawable object, Float value) {
         object.setAngle(value);
        }
    };
    private Property<MaterialProgressDrawable, Float> arcProperty = new Property<MaterialProgressDrawable, Float>(Float.class, "arc") {
        @Override
        public Float get(MaterialProgressDrawable object) {
            return object.getArc();
        }

        @Override
        public void set(MaterialProgressDrawable object, Float value) {
            object.setArc(value);
        }
    };
}
