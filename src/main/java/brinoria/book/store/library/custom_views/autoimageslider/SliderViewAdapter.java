/*
 * Narrows the diya library's slider adapter so its holders must extend the nested ViewHolder,
 * which only passes its item view up to the parent holder.
 */
package brinoria.book.store.library.custom_views.autoimageslider;

import android.view.View;

/** Pages for the book store's SliderView: the shop's SliderViewAdapter. */
public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder>
        extends brinoria.diya_library.autoimageslider.SliderViewAdapter<VH> {

    public abstract static class ViewHolder extends brinoria.diya_library.autoimageslider.SliderViewAdapter.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
