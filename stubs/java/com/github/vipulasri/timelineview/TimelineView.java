/*
 * Stand-in for the timeline view library the order screen uses (not served by a registry): a
 * small view of its own, written from the app's calls. It draws a marker in the middle with a line
 * above it (unless it is the first row) and below it (unless it is the last).
 */
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {

    public static final int NORMAL = 0;
    public static final int START = 1;
    public static final int END = 2;
    public static final int ONLYONE = 3;

    private Drawable marker;
    private final Paint startLine = new Paint();
    private final Paint endLine = new Paint();
    private int lineType = NORMAL;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startLine.setColor(0xFF9E9E9E);
        endLine.setColor(0xFF9E9E9E);
        startLine.setStrokeWidth(4);
        endLine.setStrokeWidth(4);
    }

    /** The row type of a position in a list of totalSize rows. */
    public static int getTimeLineViewType(int position, int totalSize) {
        if (totalSize == 1) {
            return ONLYONE;
        } else if (position == 0) {
            return START;
        } else if (position == totalSize - 1) {
            return END;
        }
        return NORMAL;
    }

    /** Leaves out the line above the first row's marker and below the last one's. */
    public void initLine(int viewType) {
        lineType = viewType;
        invalidate();
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    public Drawable getMarker() {
        return marker;
    }

    public void setMarkerColor(int color) {
        if (marker != null) {
            marker.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        invalidate();
    }

    public void setStartLineColor(int color, int viewType) {
        startLine.setColor(color);
        initLine(viewType);
    }

    public void setEndLineColor(int color, int viewType) {
        endLine.setColor(color);
        initLine(viewType);
    }

    /** 0 a solid line, 1 a dashed one. */
    public void setLineStyle(int style) {
        Paint.Style paintStyle = Paint.Style.STROKE;
        startLine.setStyle(paintStyle);
        endLine.setStyle(paintStyle);
        float[] dashes = style == 1 ? new float[]{8, 4} : null;
        startLine.setPathEffect(dashes == null ? null : new android.graphics.DashPathEffect(dashes, 0));
        endLine.setPathEffect(dashes == null ? null : new android.graphics.DashPathEffect(dashes, 0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        if (lineType != START && lineType != ONLYONE) {
            canvas.drawLine(x, 0, x, y, startLine);
        }
        if (lineType != END && lineType != ONLYONE) {
            canvas.drawLine(x, y, x, getHeight(), endLine);
        }
        if (marker != null) {
            int size = Math.min(getWidth(), getHeight()) / 2;
            marker.setBounds((int) x - size / 2, (int) y - size / 2, (int) x + size / 2, (int) y + size / 2);
            marker.draw(canvas);
        }
    }
}
