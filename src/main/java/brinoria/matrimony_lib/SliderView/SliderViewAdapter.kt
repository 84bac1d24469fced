package brinoria.matrimony_lib.SliderView

import android.view.View

/** Pages of a [SliderView]: the book store slider's adapter, one holder per page. */
abstract class SliderViewAdapter<VH : SliderViewAdapter.ViewHolder> :
    brinoria.book.store.library.custom_views.autoimageslider.SliderViewAdapter<VH>() {

    abstract class ViewHolder(itemView: View) :
        brinoria.book.store.library.custom_views.autoimageslider.SliderViewAdapter.ViewHolder(itemView)
}
