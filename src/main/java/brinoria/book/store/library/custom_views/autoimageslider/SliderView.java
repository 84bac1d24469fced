/*
 * Extends the diya library's slider with two setters taking this package's
 * SliderTransformAnimations and indicator's SliderIndicatorAnimations, which sit beside the
 * parent's own setter of SliderAnimations as overloads. Each setter only stores its value in this
 * class's fields.
 */
package brinoria.book.store.library.custom_views.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;

import indicator.SliderIndicatorAnimations;

/** The book store's image slider: the shop's SliderView, with the book store's animation setters. */
public class SliderView extends brinoria.diya_library.autoimageslider.SliderView {

    /**
     * Defaults until a setter is called: no indicator animation and the simple page transform.
     */
    private SliderIndicatorAnimations indicatorAnimation = SliderIndicatorAnimations.NONE;
    private SliderTransformAnimations transformAnimation = SliderTransformAnimations.SIMPLETRANSFORMATION;

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorAnimation(SliderIndicatorAnimations animation) {
        indicatorAnimation = animation;
    }

    public void setSliderTransformAnimation(SliderTransformAnimations animation) {
        transformAnimation = animation;
    }
}
