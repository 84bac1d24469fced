package brinoria.diya_library.autoimageslider;

/** A SliderViewAdapter whose page count is its item count. */
public abstract class BaseSliderAdapter extends SliderViewAdapter<BaseViewHolder> {

    public abstract int getItemCount();

    @Override
    public int getCount() {
        return getItemCount();
    }
}
