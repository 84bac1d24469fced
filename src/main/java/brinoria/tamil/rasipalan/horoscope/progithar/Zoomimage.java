/*
 * Provides an ImageView that fits its drawable centred in the view and then lets the user
 * pinch-zoom and drag it. All placement lives in one Matrix: onMeasure sets the fit scale and
 * centring offset, the touch listener adds drag offsets, and ScaleListener adds zoom. After each
 * change clampTranslation pulls the translation back so scaled content cannot drift past the view
 * edges. contentWidth and contentHeight hold the fitted image size at zoom 1, and currentScale
 * multiplies them to give the displayed size used by every bounds check.
 */
package brinoria.tamil.rasipalan.horoscope.progithar;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class Zoomimage extends ImageView {

    ScaleGestureDetector scaleDetector;
    Context context;

    Matrix matrix;
    /**
     * Scratch buffer for Matrix.getValues; index 2 is the X translation and index 5 the Y
     * translation.
     */
    float[] values = new float[9];

    int prevWidth;
    int prevHeight;

    int viewWidth;
    int viewHeight;

    /**
     * 0 means no gesture, 1 a one-finger drag and 2 a pinch, so a move is only turned into panning
     * while the mode is 1.
     */
    int touchMode  = 0;

    PointF lastTouch = new PointF();
    PointF startTouch = new PointF();

    float minScale = 1;
    float maxScale = 3;

    /**
     * Zoom relative to the fitted image, kept between minScale and maxScale by ScaleListener; 1
     * means the image is just fitted.
     */
    float currentScale = 1;

    /**
     * Displayed size of the image at zoom 1, in view pixels; stays 0 until onMeasure has fitted a
     * drawable.
     */
    protected float contentWidth;
    protected float contentHeight;

    public Zoomimage(Context context) {
        super(context);
        init(context);
    }

    private void init(final Context context) {
        // Clickable is needed so the performClick issued for a tap reaches any click listener.
        super.setClickable(true);
        this.context = context;

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        matrix = new Matrix();

        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The scale detector sees every event first; once a pinch begins it sets touchMode
                // to 2, which stops the drag branch below from panning.
                scaleDetector.onTouchEvent(event);
                PointF currentTouch = new PointF(event.getX(), event.getY());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouch.set(currentTouch);
                        startTouch.set(lastTouch);
                        touchMode = 1;
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        break;

                    case MotionEvent.ACTION_UP:
                        touchMode = 0;
                        // A release counts as a tap only when the finger moved under 3 pixels on
                        // both axes from where it went down.
                        int xDif = (int) Math.abs(currentTouch.x - startTouch.x);
                        int yDif = (int) Math.abs(currentTouch.y - startTouch.y);
                        if (xDif < 3 && yDif < 3) {
                            performClick();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            float dx = currentTouch.x - lastTouch.x;
                            float dy = currentTouch.y - lastTouch.y;
                            // On an axis where the zoomed image already fits inside the view the
                            // drag delta becomes 0, so the image only pans along axes where it
                            // overflows.
                            float fixTransX = axisTranslation(dx, viewWidth, contentWidth * currentScale);
                            float fixTransY = axisTranslation(dy, viewHeight, contentHeight * currentScale);
                            matrix.postTranslate(fixTransX, fixTransY);
                            clampTranslation();
                            lastTouch.set(currentTouch.x, currentTouch.y);
                        }
                        break;
                }
                setImageMatrix(matrix);
                invalidate();
                return true;
            }
        });
    }

    /**
     * Reads the current translation and shifts the matrix by the smallest amount that brings it
     * back inside the range computed by getClampOffset for each axis.
     */
    void clampTranslation(){
        matrix.getValues(values);
        float transX = values[2];
        float transY = values[5];
        float offX = getClampOffset( transX, viewWidth, (contentWidth * currentScale));
        float offY = getClampOffset( transY, viewHeight, (contentHeight * currentScale));

        if (offX != 0 || offY != 0) {
            matrix.postTranslate( offX, offY);
        }
    }

    float axisTranslation(float d, float current, float content){
        return content <= current ? 0 : d;
    }

    /**
     * Returns the shift that moves a translation back into range: content smaller than the view
     * must stay within it, larger content must keep covering it. Example: view 1000, content 1500
     * gives range -500 to 0; a translation of -600 returns 100 (landing on -500), 20 returns -20
     * (landing on 0), and -300 returns 0.
     */
    float getClampOffset(float value, float view, float content){
        float min;
        float max;
        if(content <= view){
            min = 0;
            max = view - content;
        }
        else{
            min = view - content;
            max = 0;
        }

        return value < min ? ((-value) + min) : value > max ? ((-value) + max ) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // View size is stored on every measure because dragging, clamping and pinch pivots all
        // read these fields.
        viewWidth = measuredWidth;
        viewHeight = measuredHeight;

        if (this.prevHeight == viewWidth && this.prevHeight == viewHeight){
            return;
        }

        int viewWidth = measuredWidth;
        int viewHeight = measuredHeight;

        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        this.prevHeight = viewHeight;
        this.prevWidth = viewWidth;

        // The fit is only computed while unzoomed, so remeasuring during a zoom keeps the user's
        // scale and just reclamps. Example: view 1080x1920 and drawable 540x540 give scales 2 and
        // about 3.56; the smaller, 2, is used, leaving (1920-1080)/2 = 420 pixels above and below,
        // so content becomes 1080x1080.
        if (currentScale == 1) {
            Drawable drawable = getDrawable();
            if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                return;
            }
            int bmWidth = drawable.getIntrinsicWidth();
            int bmHeight = drawable.getIntrinsicHeight();

            Log.d("bmSize", "bmWidth: " + bmWidth + " bmHeight : " + bmHeight);

            float scaleX = (float) viewWidth / (float) bmWidth;
            float scaleY = (float) viewHeight / (float) bmHeight;
            float scale = Math.min(scaleX, scaleY);
            matrix.setScale(scale, scale);

            float redundantYSpace = (float) viewHeight - (scale * (float) bmHeight);
            float redundantXSpace = (float) viewWidth - (scale * (float) bmWidth);

            redundantYSpace /= (float) 2;
            redundantXSpace /= (float) 2;

            matrix.postTranslate(redundantXSpace, redundantYSpace);

            contentWidth = viewWidth - (2 * redundantXSpace);
            contentHeight = viewHeight - (2 * redundantYSpace);

            setImageMatrix(matrix);
        }
        clampTranslation();
    }

    public Zoomimage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Only limits later pinches; the current zoom is not changed even if it is above the new
     * maximum.
     */
    public void setMaxZoom(float max) {
        maxScale = max;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is multiplied into currentScale and, when that passes a bound, recomputed
            // so the matrix lands exactly on the bound. Example: zoom 2.8 with factor 1.2 would
            // give 3.36, so zoom becomes 3 and the factor 3/2.8, about 1.071.
            float mScaleFactor = detector.getScaleFactor();
            float origScale = currentScale;
            currentScale *= mScaleFactor;
            if (currentScale > maxScale) {
                currentScale = maxScale;
                mScaleFactor = maxScale / origScale;
            } else if (currentScale < minScale) {
                currentScale = minScale;
                mScaleFactor = minScale / origScale;
            }
            // While the image still fits on either axis it is scaled about the view centre,
            // keeping it centred; once it overflows on both axes it scales about the fingers'
            // focus point.
            if( contentWidth * currentScale <= viewWidth || contentHeight * currentScale <= viewHeight){
                matrix.postScale( mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);
            }
            else{
                matrix.postScale( mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
            }

            clampTranslation();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = 2;
            return true;
        }

    }

}
