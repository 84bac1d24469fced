package brinoria.diya_library.timeline_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * One step of an order's tracking timeline: a marker in the middle, a line above it to the step
 * before and a line below it to the step after, each in its own colour.
 */
public class TimelineView extends View {

    private Drawable marker;
    private final Paint startLine = new Paint();
    private final Paint endLine = new Paint();

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startLine.setColor(Color.GRAY);
        endLine.setColor(Color.GRAY);
    }

    public void setMarker(Drawable marker) {
        this.marker = marker == null ? null : marker.mutate();
        invalidate();
    }

    public void setMarkerColor(int color) {
        if (marker != null) {
            marker.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        invalidate();
    }

    /** The line to the step before; viewType is the list's item view type. */
    public void setStartLineColor(int color, int viewType) {
        startLine.setColor(color);
        invalidate();
    }

    /** The line to the step after. */
    public void setEndLineColor(int color, int viewType) {
        endLine.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        int size = Math.min(getWidth(), getHeight() / 2);
        int top = (getHeight() - size) / 2;
        startLine.setStrokeWidth(4);
        endLine.setStrokeWidth(4);
        canvas.drawLine(x, 0, x, top, startLine);
        canvas.drawLine(x, top + size, x, getHeight(), endLine);
        if (marker != null) {
            marker.setBounds((int) x - size / 2, top, (int) x + size / 2, top + size);
            marker.draw(canvas);
        }
    }
}
