/*
 * Computes the indicator's view size from the dot layout in PageConfig and the parent's measure
 * specs. The result is stored back in the config and also returned as a width and height pair.
 */
package app.indicator;

import android.util.Pair;
import android.view.View;

import animation.AnimationType;

import model.Orientation;
import model.PageConfig;

public class MeasureHelper {

    public Pair measure(PageConfig config, int widthMeasureSpec, int heightMeasureSpec) {
        int minWidth = 0;
        int minHeight = 0;
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int count = config.getCount();
        int radius = config.getRadius();
        int stroke = config.getStrokeWidth();
        int padding = config.getPadding();

        int paddingLeft = config.getPaddingLeft();
        int paddingTop = config.getPaddingTop();
        int paddingRight = config.getPaddingRight();
        int paddingBottom = config.getPaddingBottom();

        int diameter = radius * 2;
        Orientation orientation = config.getOrientation();

        if (count != 0) {
            // Along the main axis each dot takes its diameter plus twice the stroke, with padding
            // between dots. For count 3, radius 6, stroke 1 and padding 8 this gives 3*12 + 3*2 +
            // 2*8 = 58, and a cross size of 12 + 1 = 13.
            int base = count * diameter + count * 2 * stroke;
            int extra = padding * (count - 1);

            minWidth = base + extra;
            minHeight = diameter + stroke;

            // A vertical layout swaps the two sizes.
            if (orientation != Orientation.HORIZONTAL) {
                int size = minHeight;
                minHeight = minWidth;
                minWidth = size;
            }
        }

        // DROP doubles the cross-axis size: height when horizontal, width when vertical.
        if (config.getAnimationType() == AnimationType.DROP) {
            if (orientation == Orientation.HORIZONTAL) {
                minHeight *= 2;
            } else {
                minWidth *= 2;
            }
        }

        minWidth += paddingLeft + paddingRight;
        minHeight += paddingTop + paddingBottom;

        int width = widthSize;
        int height = heightSize;

        // EXACTLY keeps the parent size, AT_MOST takes the smaller of the minimum and the limit,
        // and UNSPECIFIED takes the minimum; height follows the same rule.
        if (widthMode != View.MeasureSpec.EXACTLY) {
            if (widthMode == View.MeasureSpec.AT_MOST) {
                width = Math.min(minWidth, widthSize);
            } else {
                width = minWidth;
            }
        }

        if (heightMode != View.MeasureSpec.EXACTLY) {
            if (heightMode == View.MeasureSpec.AT_MOST) {
                height = Math.min(minHeight, heightSize);
            } else {
                height = minHeight;
            }
        }

        // Final sizes are floored at 0 before being stored and returned.
        if (width < 0) width = 0;
        if (height < 0) height = 0;

        config.setMeasuredWidth(width);
        config.setMeasuredHeight(height);

        return new Pair<>(width, height);
    }
}
