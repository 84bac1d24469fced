/*
 * Turns a click into a call to the static MainActivity.selectPaymentMethod, passing the arrays,
 * image views, text view and activity captured at construction together with the clicked view.
 */
package quadevik;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import brinoria.pdf.store.library.MainActivity;

public final class MainClickListener implements View.OnClickListener {
    public final View[] views;
    public final View[] otherViews;
    public final MainActivity activity;
    public final ImageView[] images;
    public final ImageView imageView;
    public final ImageView[] otherImages;
    public final TextView textView;

    /**
     * Keeps the caller's array references rather than copies, so element changes made after
     * construction are seen when onClick runs.
     */
    public MainClickListener(View[] views, View[] otherViews, MainActivity activity, ImageView[] images, ImageView imageView, ImageView[] otherImages, TextView textView) {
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
        MainActivity.selectPaymentMethod(this.views, this.otherViews, this.activity, this.images, this.imageView, this.otherImages, this.textView, view);
    }
}
