package brinoria.book.store.library.custom_views;

import android.content.Context;
import android.util.AttributeSet;

import brinoria.matrimony_lib.imageview.Mat_NewZoomableImageView;

/** A sample page's pinch-zoom image: the app's zoomable image view under the book store's name. */
public class BrinoriaBookStore_TouchImageView extends Mat_NewZoomableImageView {

    public BrinoriaBookStore_TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
