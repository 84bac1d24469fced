package brinoria.diya_library.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

import brinoria.matrimony_lib.imageview.Mat_NewZoomableImageView;

/** The image viewer's pinch-zoom image: the app's zoomable image view under the shop's name. */
public class TouchImageView extends Mat_NewZoomableImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
