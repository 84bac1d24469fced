/*
 * Shows an image that can be pinch-zoomed and dragged, using its own Matrix and the MATRIX scale
 * type. onMeasure fits the drawable to the measured view, centres it and resets the zoom to 1. The
 * nested ScaleListener then multiplies that matrix while the zoom stays between the limits, and
 * records how far the zoomed image overflows the view. onTouchEvent passes each event to the scale
 * detector first, then pans the matrix by finger movement within those overflow limits, and treats
 * a release that barely moved as a click.
 */
package brinoria.matrimony_lib.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class Mat_NewZoomableImageView extends AppCompatImageView {
    private ScaleGestureDetector scaleDetector;
    private float[] matrixValues;
    /**
     * One of NONE, DRAG or ZOOM, set by touch actions and by the scale listener; when a move
     * arrives it decides whether that move pans the image.
     */
    private int touchMode = NONE;

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private final Matrix imageMatrix = new Matrix();
    private final PointF lastTouch = new PointF();
    private final PointF downTouch = new PointF();

    private final float minZoom = 0.5f;
    private float maxZoom = 4f;
    /**
     * Zoom relative to the fitted size from onMeasure, where 1 means fitted; only onMeasure and
     * accepted scale steps change it.
     */
    private float currentZoom = 1f;


    private float scaledBitmapWidth;
    private float scaledBitmapHeight;
    private float spareWidth;
    private float spareHeight;
    /**
     * How far the zoomed image is wider or taller than the view, in pixels; these are set only
     * when a scale step is accepted and serve as the pan limits in onTouchEvent.
     */
    private float overflowX;
    private float overflowY;

    public Mat_NewZoomableImageView(Context context) {
        super(context);
        init(context);
    }

    public Mat_NewZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Mat_NewZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The view is made clickable so the performClick from onTouchEvent is delivered; the MATRIX
     * scale type makes the view draw through imageMatrix instead of fitting the image itself.
     */
    private void init(Context context) {
        super.setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        matrixValues = new float[9];
        setImageMatrix(imageMatrix);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * onScale reads this on its next step and rejects any zoom equal to or above it.
     */
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            // Example: at zoom 2 a factor of 1.5 gives 3, which is applied with maxZoom 4; a
            // factor of 2.5 gives 5, so the whole step is dropped and the matrix is left as it
            // was, rather than stopping at 4.
            float newZoom = currentZoom * scaleFactor;

            // The gesture is only applied while the resulting zoom stays strictly inside the limits
            if (newZoom < maxZoom && newZoom > minZoom) {
                currentZoom = newZoom;

                int viewWidth = getWidth();
                int viewHeight = getHeight();

                overflowX = scaledBitmapWidth * currentZoom - viewWidth;
                overflowY = scaledBitmapHeight * currentZoom - viewHeight;

                // While either zoomed side still fits inside the view, the pivot is the view
                // centre, which keeps a small image centred; once both sides exceed the view, the
                // pivot is the fingers' focus point.
                if (scaledBitmapWidth * currentZoom <= viewWidth || scaledBitmapHeight * currentZoom <= viewHeight) {
                    imageMatrix.postScale(scaleFactor, scaleFactor, viewWidth / 2f, viewHeight / 2f);
                } else {
                    imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
                }
            }

            return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int bmHeight = getBmHeight();
        int bmWidth = getBmWidth();

        float viewHeight = getMeasuredHeight();
        float viewWidth = getMeasuredWidth();
        float scale;

        // The fit scale comes from the height in a landscape view and from the width otherwise.
        // Example: a 1080x1920 view and a 500x1000 drawable give scale 1080/500 = 2.16, a
        // 1080x2160 image, spareHeight -240 and a translation of (0, -120), so the excess is split
        // evenly above and below.
        if (viewWidth > viewHeight) {
            scale = viewHeight / (float) bmHeight;
        } else {
            scale = viewWidth / (float) bmWidth;
        }

        // setScale replaces any earlier zoom or pan, so each measure pass returns the image to its
        // fitted, centred position; currentZoom is reset to match.
        imageMatrix.setScale(scale, scale);
        currentZoom = 1f;

        scaledBitmapWidth = scale * bmWidth;
        scaledBitmapHeight = scale * bmHeight;
        spareHeight = (viewHeight - scaledBitmapHeight);
        spareWidth = (viewWidth - scaledBitmapWidth);
        imageMatrix.postTranslate(spareWidth / 2f, spareHeight / 2f);

        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so its listener can switch touchMode to ZOOM before
        // the move handling below reads it.
        scaleDetector.onTouchEvent(event);

        // The current translation is read before this event changes the matrix and is used to keep
        // pans inside the limits.
        imageMatrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        PointF currentTouch = new PointF(event.getX(), event.getY());

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                downTouch.set(lastTouch);
                touchMode = DRAG;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == ZOOM || (touchMode == DRAG && currentZoom > minZoom)) {
                    float deltaX = currentTouch.x - lastTouch.x;
                    float deltaY = currentTouch.y - lastTouch.y;

                    float scaledImageWidth = Math.round(scaledBitmapWidth * currentZoom);
                    float scaledImageHeight = Math.round(scaledBitmapHeight * currentZoom);

                    // Decide per axis whether movement is locked or kept within the image bounds
                    boolean clampX;
                    boolean clampY;
                    // If both sides are smaller than the view, the image moves freely; if only one
                    // side is smaller, movement on that axis is dropped and the other axis is
                    // clamped; otherwise both axes are clamped.
                    if (scaledImageWidth < getWidth() && scaledImageHeight < getHeight()) {
                        clampX = false;
                        clampY = false;
                    } else if (scaledImageWidth < getWidth()) {
                        deltaX = 0;
                        clampX = false;
                        clampY = true;
                    } else if (scaledImageHeight < getHeight()) {
                        clampX = true;
                        deltaY = 0;
                        clampY = false;
                    } else {
                        clampX = true;
                        clampY = true;
                    }

                    // Clamping keeps the translation between -overflow and 0 so no gap opens at an
                    // edge. Example: transY -50 and deltaY 80 would give 30 > 0, so deltaY becomes
                    // 50 and the top edge stops at the view's top.
                    if (clampY) {
                        if (transY + deltaY > 0) {
                            deltaY = -transY;
                        } else if (transY + deltaY < -overflowY) {
                            deltaY = -(overflowY + transY);
                        }
                    }

                    if (clampX) {
                        if (transX + deltaX > 0) {
                            deltaX = -transX;
                        } else if (transX + deltaX < -overflowX) {
                            deltaX = -(overflowX + transX);
                        }
                    }

                    imageMatrix.postTranslate(deltaX, deltaY);
                    // lastTouch advances only when a move is applied, so the next delta is
                    // measured from the last applied position.
                    lastTouch.set(currentTouch.x, currentTouch.y);
                }
                break;

            case MotionEvent.ACTION_UP:
                touchMode = NONE;
                int xDiff = (int) Math.abs(currentTouch.x - downTouch.x);
                int yDiff = (int) Math.abs(currentTouch.y - downTouch.y);

                // A release within 3 pixels of the down point on both axes counts as a click;
                // anything larger was a pan.
                if (xDiff < 3 && yDiff < 3) {
                    performClick();
                }
                break;

            // A second finger switches to ZOOM and restarts the reference point at the first
            // pointer's position, so the next move does not jump.
            case MotionEvent.ACTION_POINTER_DOWN:
                lastTouch.set(event.getX(), event.getY());
                downTouch.set(lastTouch);
                touchMode = ZOOM;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // After one finger lifts, moves no longer pan until the next ACTION_DOWN sets DRAG
                // again.
                touchMode = NONE;
                break;
        }

        setImageMatrix(imageMatrix);
        invalidate();
        return true;
    }

    /**
     * Both size helpers return 0 when no drawable is set; onMeasure divides by these values.
     */
    private int getBmHeight() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            return drawable.getIntrinsicHeight();
        }
        return 0;
    }

    private int getBmWidth() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            return drawable.getIntrinsicWidth();
        }
        return 0;
    }
}
