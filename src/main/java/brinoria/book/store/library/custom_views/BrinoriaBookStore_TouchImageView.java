package brinoria.book.store.library.custom_views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An image that can be pinched to zoom in (up to 4x) and back out to its fitted size. */
public class BrinoriaBookStore_TouchImageView extends AppCompatImageView {

    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public BrinoriaBookStore_TouchImageView(Context context) {
        this(context, null);
    }

    public BrinoriaBookStore_TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector gesture) {
                float next = Math.max(1f, Math.min(4f, scale * gesture.getScaleFactor()));
                float factor = next / scale;
                scale = next;
                zoom.postScale(factor, factor, gesture.getFocusX(), gesture.getFocusY());
                if (scale == 1f) {
                    zoom.reset();
                }
                setScaleType(ScaleType.MATRIX);
                Matrix shown = new Matrix(getImageMatrix());
                shown.postConcat(zoom);
                setImageMatrix(scale == 1f ? null : shown);
                if (scale == 1f) {
                    setScaleType(ScaleType.FIT_CENTER);
                }
                return true;
            }
        });
    }

    public float getCurrentZoom() {
        return scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // While zoomed in the image keeps the touches, so the pager doesn't turn the page.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        return true;
    }
}
