/*
 * Reads the indicator's XML attributes into a shared PageConfig. readAttributes obtains one
 * TypedArray for the PageIndicatorView styleable and passes it through four readers. Each reader
 * pulls a group of values, applies defaults, clamps them and writes the results into the config,
 * and the array is recycled at the end. The config is supplied by the caller and changed in place,
 * so any other holder of it sees the new values. The readers run in a fixed order because
 * readLayoutAttrs reads the animation type that readAnimationAttrs has just stored.
 */
package app.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import res.Styleable;

import animation.AnimationType;

import model.Orientation;
import model.PageConfig;
import model.RtlMode;

import utils.Dimens;

public class IndicatorAttributes {

    /**
     * Only assigned in the constructor; every reader writes its results into it.
     */
    private PageConfig config;

    public IndicatorAttributes(@NonNull PageConfig pageConfig) {
        this.config = pageConfig;
    }

    public void readAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, Styleable.PageIndicatorView, 0, 0);

        readCountAttrs(attributeArray);
        readColors(attributeArray);
        // Animation values must be stored before layout values, since readLayoutAttrs sets the
        // stroke width to zero unless the stored type is FILL.
        readAnimationAttrs(attributeArray);
        readLayoutAttrs(attributeArray);

        // Recycled only after all four readers are done with it; the array must not be read after
        // this call.
        attributeArray.recycle();
    }

    private void readCountAttrs(@NonNull TypedArray attributeArray) {
        // -1 is the view pager id when the attribute is absent.
        int viewPagerId =
                attributeArray.getResourceId(Styleable.PageIndicatorView_piv_viewPager, -1);

        boolean autoVisibility =
                attributeArray.getBoolean(Styleable.PageIndicatorView_piv_autoVisibility, true);

        boolean dynamicCount =
                attributeArray.getBoolean(Styleable.PageIndicatorView_piv_dynamicCount, false);

        // The -1 default marks an unset count, which is replaced by 3; an explicit value of -1 is
        // treated the same way.
        int count = attributeArray.getInt(Styleable.PageIndicatorView_piv_count, -1);
        if (count == -1) {
            count = 3;
        }

        // The selected page is clamped into 0..count-1, so piv_select 5 with count 3 gives 2; when
        // count is 0 only the lower bound of 0 applies.
        int selectedPage = attributeArray.getInt(Styleable.PageIndicatorView_piv_select, 0);
        if (selectedPage < 0) {
            selectedPage = 0;
        } else if (count > 0 && selectedPage > count - 1) {
            selectedPage = count - 1;
        }

        config.setViewPagerId(viewPagerId);
        config.setAutoVisibility(autoVisibility);
        config.setDynamicCount(dynamicCount);
        config.setCount(count);
        config.setSelectedPosition(selectedPage);
        // Selected, progress and start positions all begin at the same page, so IndicatorDrawer's
        // drawItem treats a single dot as selected at first.
        config.setProgressPosition(selectedPage);
        config.setStartPosition(selectedPage);
    }

    private void readColors(@NonNull TypedArray attributeArray) {
        // Defaults are white at partial alpha for unselected dots and opaque white for the
        // selected one.
        int unselectedColor = attributeArray.getColor(
                Styleable.PageIndicatorView_piv_unselectedColor, Color.parseColor("#33ffffff"));
        int selectedColor = attributeArray.getColor(
                Styleable.PageIndicatorView_piv_selectedColor, Color.parseColor("#ffffff"));

        config.setUnselectedColor(unselectedColor);
        config.setSelectedColor(selectedColor);
    }

    private void readAnimationAttrs(@NonNull TypedArray attributeArray) {
        boolean interactiveAnimation =
                attributeArray.getBoolean(Styleable.PageIndicatorView_piv_interactiveAnimation, false);

        // Duration defaults to 350 and negative values become 0.
        int animationDuration =
                attributeArray.getInt(Styleable.PageIndicatorView_piv_animationDuration, 350);
        if (animationDuration < 0) animationDuration = 0;

        // The raw integer is mapped through toAnimationType, so values outside 0..9 fall back to
        // NONE.
        AnimationType animationType = toAnimationType(
                attributeArray.getInt(Styleable.PageIndicatorView_piv_animationType, AnimationType.NONE.ordinal()));
        // toRtlMode maps 0 to On and 1 to Off; 2 and any other value give Auto.
        RtlMode rtlMode = toRtlMode(
                attributeArray.getInt(Styleable.PageIndicatorView_piv_rtl_mode, RtlMode.Off.ordinal()));

        config.setAnimationDuration(animationDuration);
        config.setInteractiveAnimation(interactiveAnimation);
        config.setAnimationType(animationType);
        config.setRtlMode(rtlMode);
    }

    private void readLayoutAttrs(@NonNull TypedArray attributeArray) {
        Orientation orientation = Orientation.HORIZONTAL;
        // Any orientation value other than 0 is treated as vertical.
        if (attributeArray.getInt(Styleable.PageIndicatorView_piv_orientation, Orientation.HORIZONTAL.ordinal()) != 0) {
            orientation = Orientation.VERTICAL;
        }

        // Radius and padding default to 6 dp and 8 dp converted by Dimens.dpToPx, are truncated to
        // int, and are floored at 0.
        int radius = (int) attributeArray.getDimension(Styleable.PageIndicatorView_piv_radius,
                Dimens.dpToPx(6));
        if (radius < 0) radius = 0;

        int padding = (int) attributeArray.getDimension(Styleable.PageIndicatorView_piv_padding,
                Dimens.dpToPx(8));
        if (padding < 0) padding = 0;

        // Scale factor is clamped to 0.3..1, so 0.1 becomes 0.3 and 1.5 becomes 1.
        float scaleFactor = attributeArray.getFloat(
                Styleable.PageIndicatorView_piv_scaleFactor, 0.7f);
        if (scaleFactor < 0.3f) {
            scaleFactor = 0.3f;
        } else if (scaleFactor > 1) {
            scaleFactor = 1;
        }

        // Stroke width is capped at the radius: 10 px with a radius of 6 px gives 6.
        int strokeWidth = (int) attributeArray.getDimension(Styleable.PageIndicatorView_piv_strokeWidth,
                Dimens.dpToPx(1));
        if (strokeWidth > radius) {
            strokeWidth = radius;
        }

        // Stroke width only applies to the fill animation
        if (config.getAnimationType() != AnimationType.FILL) {
            strokeWidth = 0;
        }

        config.setRadius(radius);
        config.setOrientation(orientation);
        config.setPadding(padding);
        config.setScaleFactor(scaleFactor);
        config.setStrokeWidth(strokeWidth);
    }

    @NonNull
    private AnimationType toAnimationType(int index) {
        switch (index) {
            case 0: {
                return AnimationType.NONE;
            }
            case 1: {
                return AnimationType.COLOR;
            }
            case 2: {
                return AnimationType.SCALE;
            }
            case 3: {
                return AnimationType.WORM;
            }
            case 4: {
                return AnimationType.SLIDE;
            }
            case 5: {
                return AnimationType.FILL;
            }
            case 6: {
                return AnimationType.THIN_WORM;
            }
            case 7: {
                return AnimationType.DROP;
            }
            case 8: {
                return AnimationType.SWAP;
            }
            case 9: {
                return AnimationType.SCALE_DOWN;
            }
            default: {
                return AnimationType.NONE;
            }
        }
    }

    @NonNull
    public static RtlMode toRtlMode(int index) {
        switch (index) {
            case 0: {
                return RtlMode.On;
            }
            case 1: {
                return RtlMode.Off;
            }
            case 2: {
                return RtlMode.Auto;
            }
        }
        return RtlMode.Auto;
    }
}
