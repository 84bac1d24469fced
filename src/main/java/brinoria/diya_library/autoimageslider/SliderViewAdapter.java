package brinoria.diya_library.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/** The pages of a SliderView: one view holder a page. */
public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    private SliderView sliderView;

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public abstract int getCount();

    void attach(SliderView view) {
        sliderView = view;
    }

    /** Shows the pages again after the items changed. */
    public void notifyDataSetChanged() {
        if (sliderView != null) {
            sliderView.refresh();
        }
    }

    /** One page's view. */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(@NonNull View itemView) {
            this.itemView = itemView;
        }
    }
}
