package brinoria.tamil.rasipalan.horoscope;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A clickable tile that shows the platform's ripple when it is touched. */
public class RippleView extends RelativeLayout {

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        TypedArray ripple = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        setForeground(ripple.getDrawable(0));
        ripple.recycle();
    }
}
