/*
 * Turns a click into a call to the static WebDetailsSingle.selectPaymentOption, passing the
 * arrays, image views, text view and activity captured at construction together with the clicked
 * view.
 */
package quadevik;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import brinoria.pdf.store.library.WebDetailsSingle;

public final class WebDetailsClickListener implements View.OnClickListener {
    public final View[] views;
    public final View[] otherViews;
    public final WebDetailsSingle activity;
    public final ImageView[] images;
    public final ImageView imageView;
    public final ImageView[] otherImages;
    public final TextView textView;

    /**
     * Keeps the caller's array references rather than copies, so element changes made after
     * construction are visible at click time.
     */
    public WebDetailsClickListener(View[] views, View[] otherViews, WebDetailsSingle activity, ImageView[] images, ImageView imageView, ImageView[] otherImages, TextView textView) {
        this.views = views;
        this.otherViews = otherViews;
        this.activity = activity;
        this.images = images;
        this.imageView = imageView;
        this.otherImages = otherImages;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        // The target is static, so the activity travels as an ordinary argument, and the listener
        // adds no logic of its own.
        WebDetailsSingle.selectPaymentOption(this.views, this.otherViews, this.activity, this.images, this.imageView, this.otherImages, this.textView, view);
    }
}
