package brinoria.diya_library.autoimageslider;

import android.view.View;

/** A page of a BaseSliderAdapter. */
public class BaseViewHolder extends SliderViewAdapter.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
