package brinoria.diya_library.shimmer;

import android.content.Context;
import android.util.AttributeSet;

/** The shop's loading placeholder: Facebook's shimmer layout under the name the layouts use. */
public class ShimmerFrameLayout extends com.facebook.shimmer.ShimmerFrameLayout {

    public ShimmerFrameLayout(Context context) {
        super(context);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
